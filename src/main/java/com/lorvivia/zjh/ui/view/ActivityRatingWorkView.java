/*
 * A compound view that pairs a star rating and its caption with a flower counter the user changes
 * with add and minus icons or by typing. The count lives in flowerNumber and the rating in
 * ratingStar. Each input path writes those fields and the text shown, and the getters read them
 * back. Typing goes through a TextWatcher that re-parses the box, and any setText call made inside
 * it fires the watcher again.
 */
package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.utils.ImageLoaderUtils;

public class ActivityRatingWorkView extends FrameLayout {
    private TextView contentText;

    private RoundImageView roundIcon;
    private ImageView flowerIcon;
    private RatingBar ratingBar;
    private ImageView minusFlower;
    private EditText flowerNumberInput;

    private int flowerNumber;
    /**
     * Returned by getRatingStar until the user rates or setRatingStar runs; the caption is not set
     * from it at creation.
     */
    private int ratingStar=3;

    /**
     * Indexed by ratingStar - 1, so ratings 1 to 5 map to these five captions in order.
     */
    private String[] ratingLabels = {"非常不满意", "不满意", "一般", "满意", "非常满意"};


    public ActivityRatingWorkView(Context context) {
        this(context, null, 0);
    }

    /**
     * Passes on to the two-argument constructor, which drops defStyleAttr, so every constructor
     * ends in the one that builds the views and attaches the watcher.
     */
    public ActivityRatingWorkView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public ActivityRatingWorkView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
        flowerNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String value = editable.toString().trim();
                if (!TextUtils.isEmpty(value)) {
                    // Strips one leading zero and writes the shorter text back, which reruns this
                    // method: "007" becomes "07", then "7", and on that last pass flowerNumber is
                    // parsed as 7.
                    if (value.length() > 1 && value.startsWith("0")) {
                        String v = value.substring(1, value.length());
                        flowerNumber = Integer.valueOf(v);
                        flowerNumberInput.setText(String.valueOf(flowerNumber));
                    } else
                        flowerNumber = Integer.valueOf(value);
                } else {
                    // An emptied box is reset to "0"; the rewrite reruns this method, which parses
                    // the single "0" and leaves the count at zero.
                    flowerNumber = 0;
                    flowerNumberInput.setText(String.valueOf(flowerNumber));
                }
            }
        });
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.use_activity_rating_bar,this);

        contentText = (TextView) view.findViewById(R.id.tv_activity_use_rating_content);
        ratingBar = (RatingBar) view.findViewById(R.id.rb__activity_use_rating_bar);
        roundIcon = (RoundImageView) view.findViewById(R.id.tv_activity_use_rating_icon);
        flowerIcon = (ImageView) view.findViewById(R.id.iv_activity_use_flower_up_icon);
        ImageView addFlower = (ImageView) view.findViewById(R.id.iv_activity_use_flower_up_add_flower);
        minusFlower = (ImageView) view.findViewById(R.id.iv_activity_use_flower_up_minus_flower);
        flowerNumberInput = (EditText) view.findViewById(R.id.et_activity_use_flower_up_number);

        FlowerClickListener flowerClickListener = new FlowerClickListener();
        addFlower.setOnClickListener(flowerClickListener);
        minusFlower.setOnClickListener(flowerClickListener);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    // Half stars round down, so 2.5 gives 2. A rating below 1 is pushed back to 1
                    // both in the field and on the bar, which keeps the caption index at 0 or
                    // more.
                    ratingStar= (int) Math.floor(rating);
                    if (ratingStar<1){
                        ratingStar=1;
                        ratingBar.setRating(ratingStar);
                    }
                    contentText.setText(ratingLabels[ratingStar-1]);
                }
            }
        });
    }



    private class FlowerClickListener implements OnClickListener{

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_activity_use_flower_up_add_flower:
                    ++flowerNumber;
                    flowerNumberInput.setText(String.valueOf(flowerNumber));
                    break;
                case R.id.iv_activity_use_flower_up_minus_flower:
                    // The minus icon never takes the count below zero.
                    if (flowerNumber>0) {
                        --flowerNumber;
                        flowerNumberInput.setText(String.valueOf(flowerNumber));
                    }
                    break;
            }
        }
    }

    public ImageView getFlowerIcon() {
        return flowerIcon;
    }

    public int getFlowerNumber() {
        return flowerNumber;
    }

    public RoundImageView getImageView() {
        return roundIcon;
    }

    public ImageView getMinusFlower() {
        return minusFlower;
    }

    public int getRatingStar() {
        return ratingStar;
    }

    /**
     * Zero or negative values are ignored, leaving both the count and the box as they were.
     */
    public void setFlowerNumber(int flowerNumber) {
        if (flowerNumber>0) {
            this.flowerNumber=flowerNumber;
            flowerNumberInput.setText(String.valueOf(flowerNumber));
        }
    }

    /**
     * A value of 0 or less shows the first caption but leaves the stored rating and the bar
     * unchanged.
     */
    public void setRatingStar(int ratingStar) {
        if (ratingStar>0) {
            this.ratingStar = ratingStar;
            ratingBar.setRating(ratingStar);
            contentText.setText(ratingLabels[ratingStar - 1]);
        } else
            contentText.setText(ratingLabels[0]);
    }

    /**
     * An empty or null url shows the placeholder drawable directly instead of starting a load.
     */
    public void setRoundIcon(String url) {
        if (!TextUtils.isEmpty(url))
            ImageLoaderUtils.loadWithPlaceholder(url, roundIcon, R.drawable.img_shangfaling_moren_nor);
        else
            roundIcon.setImageResource(R.drawable.img_shangfaling_moren_nor);
    }
}
