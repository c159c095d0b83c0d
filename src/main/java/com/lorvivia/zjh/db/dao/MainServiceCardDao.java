/*
 * Stores main-service cards per logged-in user in an ORMLite table and decides which of them are
 * shown. saveCards merges a server card list into the table: it deletes the user's non-location
 * rows that are absent from the list, and it stamps each new row with insert time, user id and,
 * for upgrade links, the app version code. getValidCards then filters the user's rows through
 * isValid and orders them with CardSortComparator. removeCard and hideCard call the business API
 * first and delete the local row only in its success callback. All methods share one cardDao from
 * the lazily built singleton, and the user id falls back to 0 when no login info is present.
 */
package com.lorvivia.zjh.db.dao;

import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.db.DatabaseHelper;
import com.lorvivia.zjh.db.bean.MainServiceCardBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DateUtils2;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Request;

public class MainServiceCardDao {

    private DatabaseHelper databaseHelper;
    /**
     * ORMLite DAO for the card table, keyed by Integer; set once in the private constructor.
     */
    private Dao<MainServiceCardBean, Integer> cardDao;

    public static MainServiceCardDao getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Decides whether a stored card is shown. It rejects template numbers 5, 7, 8, 9 and any above
     * 9, location cards, upgrade-link cards saved under an older app version code, and cards past
     * their expire time. Any other card with a die-out day count is shown only until that many
     * days after its interject time.
     */
    private boolean isValid(MainServiceCardBean mainServiceCardBean) {
        if (Integer.valueOf(mainServiceCardBean.getTemplate_no()).intValue() == 5
                || Integer.valueOf(mainServiceCardBean.getTemplate_no()).intValue() == 7
                || Integer.valueOf(mainServiceCardBean.getTemplate_no()).intValue() == 8
                || Integer.valueOf(mainServiceCardBean.getTemplate_no()).intValue() == 9)
            return false;
        if (mainServiceCardBean.isLocation()) {
            return false;
        }
        if (mainServiceCardBean.getCard_buttonaction().contains("zanjiahao://upgrade")) {
            // Version is stamped from the app version code when saveCards inserts the row, so once
            // the installed version code grows past it the upgrade card drops out.
            if (mainServiceCardBean.getVersion() < AppUtils.getVersionCode(ZJHApplication.getInstance())) {
                return false;
            }
        }

        // A missing interject time or die-out count counts as 0; both are numeric text, and
        // saveCards writes interject time in milliseconds.
        Long interjectTime = mainServiceCardBean.getCard_interject_time() == null?0:Long.valueOf(mainServiceCardBean.getCard_interject_time());
        Long dieOutDays = mainServiceCardBean.getCard_dieouttime() == null?0:Long.valueOf(mainServiceCardBean.getCard_dieouttime());

        if (mainServiceCardBean.getTemplate_no() != null
                && Integer.valueOf(mainServiceCardBean.getTemplate_no()) > 9) {
            return false;
        }

        // Expire time is in seconds and is scaled to milliseconds; 0 means no expiry. Example:
        // 1,700,000,000 becomes 1,700,000,000,000 ms, and the card is rejected once the clock
        // passes it.
        if (mainServiceCardBean.getCard_expiretime() != null && Long.valueOf(mainServiceCardBean.getCard_expiretime())!=0 &&
                Long.valueOf(mainServiceCardBean.getCard_expiretime())*1000< System.currentTimeMillis()) {
            return false;
        }

        // With no die-out count the card never ages out.
        if (dieOutDays == 0)
            return true;
        // Example: interject time T with 2 die-out days gives T + 2 * 86,400,000 = T + 172,800,000
        // ms; the card stays valid while DateUtils2.startOfDay of that moment is not before now.
        long endTime = interjectTime + dieOutDays * 24 * 60 * 60 * 1000;
        return DateUtils2.startOfDay(endTime) >= System.currentTimeMillis();
    }

    /**
     * Null or empty input returns at once, so an empty server list never clears stored cards.
     */
    public void saveCards(List<MainServiceCardBean> list) {
        if(list == null || list.size() == 0){
            return;
        }
        Long userId = 0L;
        if(ZJHApplication.getInstance().getLoginInfo() != null && ZJHApplication.getInstance().getLoginInfo().getUserID() != null){
            userId = ZJHApplication.getInstance().getLoginInfo().getUserID();
        }
        // The removal pass runs only for a known user. Each stored non-location card whose card id
        // and dynamic number pair is absent from the new list is deleted; a failed delete is
        // printed and the loop goes on.
        if (userId != 0) {
            List<MainServiceCardBean> exits = getCardsByUser(userId);
            int size = exits.size();
            for (int i = 0; i < size; i++) {
                if(!exits.get(i).isLocation()) {
                    boolean listed = false;
                    for (MainServiceCardBean item : list) {
                        boolean sameCard = exits.get(i).getCard_id().equals(item.getCard_id());
                        boolean sameDynamic = exits.get(i).getDynamic_no().equals(item.getDynamic_no());
                        if (sameCard && sameDynamic) {
                            listed = true;
                            break;
                        }
                    }
                    if (!listed && !exits.get(i).isLocation())
                        try {
                            cardDao.delete(exits.get(i));
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                }
            }
        }
        // One try covers the whole merge loop, so a SQLException stops the remaining items from
        // being processed.
        try {
            for (MainServiceCardBean item : list) {
                // Cards with a template number above 9 are never stored, which matches isValid's
                // rejection.
                if (Integer.valueOf(item.getTemplate_no()) > 9)
                    continue;
                String dynamicId = item.getDynamic_no();
                String cardId = item.getCard_id();
                // A row is identified by dynamic number, user id and card id together.
                final Where<MainServiceCardBean, Integer> where = cardDao.queryBuilder().where();
                where.eq("dynamic_no", dynamicId).and().eq("user_id", userId).and().eq("card_id", cardId);

                List<MainServiceCardBean> queryList = null;
                queryList = where.query();
                /**
                 * 没有就添加
                 */
                if (queryList == null || queryList.size() == 0) {
                    // Interject time is set only on insert, so the die-out period in isValid
                    // counts from the first save of the card, not from later syncs.
                    item.setCard_interject_time(String.valueOf(System.currentTimeMillis()));
                    item.setUser_id(userId);
                    if(item.getCard_buttonaction().contains("zanjiahao://upgrade")){
                        item.setVersion(AppUtils.getVersionCode(ZJHApplication.getInstance()));
                    }
                    cardDao.create(item);
                    continue;
                }else {
                    // For an existing row only sort and card sort are refreshed, and only when
                    // either differs; other server fields are ignored, and only the first matching
                    // row is touched.
                    if (!queryList.get(0).getSort().equals(item.getSort()) ||
                            !queryList.get(0).getCard_sort().equals(item.getCard_sort())){
                        queryList.get(0).setSort(item.getSort());
                        queryList.get(0).setCard_sort(item.getCard_sort());
                        cardDao.update(queryList.get(0));
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the user's row for this card and asks the server to delete the card. The local row is
     * removed only when the server call succeeds; on error it stays. The card id must be numeric
     * text for Integer.valueOf.
     */
    public void removeCard(MainServiceCardBean bean) {
        Long userId = 0L;
        if(ZJHApplication.getInstance().getLoginInfo() != null && ZJHApplication.getInstance().getLoginInfo().getUserID() != null){
            userId = ZJHApplication.getInstance().getLoginInfo().getUserID();
        }
        try {
            String dynamicId = bean.getDynamic_no();
            String cardId = bean.getCard_id();
            final Where<MainServiceCardBean, Integer> where = cardDao.queryBuilder().where();
            where.eq("dynamic_no", dynamicId).and().eq("user_id", userId).and().eq("card_id", cardId);
            final List<MainServiceCardBean> queryList = where.query();
            if (queryList != null) {
                Integer cardIdVal = Integer.valueOf(cardId);
                BusinessApi.getInstance().deleteCards(cardIdVal, dynamicId, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // No local match means there is nothing to delete, though the server
                        // request was still sent.
                        if (queryList.isEmpty())
                            return;
                        try {
                            cardDao.delete(queryList.get(0));
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request call, ResponseException e) {

                    }
                });
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every row for the user id, or an empty list if the query fails.
     */
    public List<MainServiceCardBean> getCardsByUser(long userId) {
        List<MainServiceCardBean> result = new ArrayList<>();
        try {
            Where<MainServiceCardBean, Integer> where = cardDao.queryBuilder().where();
            where.eq("user_id", userId);
            result = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * When logged out, the query uses user id 0.
     */
    public List<MainServiceCardBean> getValidCards() {
        List<MainServiceCardBean> result = new ArrayList<>();
        Long userId = 0L;
        if(ZJHApplication.getInstance().getLoginInfo() != null && ZJHApplication.getInstance().getLoginInfo().getUserID() != null){
            userId = ZJHApplication.getInstance().getLoginInfo().getUserID();
        }
        for (MainServiceCardBean mainServiceCardBean : getCardsByUser(userId)) {
            if (isValid(mainServiceCardBean))
                result.add(mainServiceCardBean);
        }
        /**
         * 添加卡片排序算法
         */
        Collections.sort(result, new CardSortComparator());
        return result;
    }

    /**
     * Puts template-3 cards before all others, then orders by sort descending, card sort
     * descending and add time descending. Example: a template-3 card with sort 1 comes before a
     * template-2 card with sort 5, and two template-2 cards with sorts 5 and 1 come out 5 then 1.
     */
    class CardSortComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            MainServiceCardBean bean1 = (MainServiceCardBean) o1;
            MainServiceCardBean bean2 = (MainServiceCardBean) o2;
            boolean first3 = Integer.valueOf(bean1.getTemplate_no()) == 3;
            boolean second3 = Integer.valueOf(bean2.getTemplate_no()) == 3;
            if (first3 != second3) {
                return first3 ? -1 : 1;
            }
            int ret = 0;
            // A key is compared only when both values are non-null; otherwise it counts as a tie
            // and the next key decides.
            if (bean2.getSort() != null && bean1.getSort() != null) {
                ret = Long.valueOf(bean2.getSort()).compareTo(Long.valueOf(bean1.getSort()));
            }
            if (ret != 0) {
                return ret;
            }
            if (bean2.getCard_sort() != null && bean1.getCard_sort() != null) {
                ret = Long.valueOf(bean2.getCard_sort()).compareTo(Long.valueOf(bean1.getCard_sort()));
            }
            if (ret != 0) {
                return ret;
            }
            // Add time has no null guard, so both cards need it as numeric text.
            return Long.valueOf(bean2.getCard_addtime()).compareTo(Long.valueOf(bean1.getCard_addtime()));
        }
    }

    /**
     * Reports the dynamic number to the server through setCardDynamic with flag 1; the response is
     * ignored and local data is left unchanged.
     */
    public void sendCardAction(final String dynamicId) {
        BusinessApi.getInstance().setCardDynamic(1, dynamicId, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Request call, ResponseException e) {

            }
        });
    }

    public void ignoreCard(final String dynamicId) {

    }

    /**
     * Same flow as removeCard but sends setCardDynamic with flag 0; the local row is deleted only
     * on success.
     */
    public void hideCard(final MainServiceCardBean card) {
        Long userId = 0L;
        if(ZJHApplication.getInstance().getLoginInfo() != null && ZJHApplication.getInstance().getLoginInfo().getUserID() != null){
            userId = ZJHApplication.getInstance().getLoginInfo().getUserID();
        }
        try {
            String dynamicId = card.getDynamic_no();
            String cardId = card.getCard_id();
            final Where<MainServiceCardBean, Integer> where = cardDao.queryBuilder().where();
            where.eq("dynamic_no", dynamicId).and().eq("user_id", userId).and().eq("card_id", cardId);
            final List<MainServiceCardBean> queryList = where.query();
            if (queryList != null) {
                BusinessApi.getInstance().setCardDynamic(0, dynamicId, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (queryList.isEmpty())
                            return;
                        try {
                            cardDao.delete(queryList.get(0));
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request call, ResponseException e) {

                    }
                });
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the DAO from the shared DatabaseHelper; a SQLException is only printed and leaves
     * cardDao null.
     */
    private MainServiceCardDao() {
        try {
            databaseHelper = DatabaseHelper.getInstance();
            cardDao = databaseHelper.getDao(MainServiceCardBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The holder class defers building the singleton until getInstance first touches it, and JVM
     * class initialization runs that once.
     */
    private static class InstanceHolder {
        private static MainServiceCardDao instance = new MainServiceCardDao();
    }
}
