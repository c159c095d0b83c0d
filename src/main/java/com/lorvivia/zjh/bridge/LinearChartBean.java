/*
 * Holds one chart point: a Float value, its axis label and a weekday text.
 */
package com.lorvivia.zjh.bridge;

public class LinearChartBean {
	private Float xAxisValue;
	private String xAxisLabel;
	private String weekDay;

	/**
	 * The only constructor takes all three values, so no instance exists without them being
	 * passed, and a null value is stored as given.
	 */
	public LinearChartBean(Float xAxisValue, String xAxisLabel, String weekDay) {
		this.xAxisValue = xAxisValue;
		this.xAxisLabel = xAxisLabel;
		this.weekDay = weekDay;
	}

	public String getWeekDay() {
		return weekDay;
	}

	public String getxAxisLabel() {
		return xAxisLabel;
	}

	public Float getxAxisValue() {
		return xAxisValue;
	}

	public void setWeekDay(String weekDay) {
		this.weekDay = weekDay;
	}

	public void setxAxisValue(Float xAxisValue) {
		this.xAxisValue = xAxisValue;
	}

	public void setxAxisLabel(String xAxisLabel) {
		this.xAxisLabel = xAxisLabel;
	}
	
	

}
