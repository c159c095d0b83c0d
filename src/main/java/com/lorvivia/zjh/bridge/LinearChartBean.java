package com.lorvivia.zjh.bridge;

public class LinearChartBean {
	private Float xAxisValue;
	private String xAxisLabel;
	private String weekDay;

	/**
	 * xAxisValue is a boxed Float and may be null; nothing here rejects nulls.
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

	/**
	 * Overloaded with the String version below. A Float argument sets the value and a String sets
	 * the label. A bare null literal matches both, so it will not compile without a cast.
	 */
	public void setxAxisValue(Float xAxisValue) {
		this.xAxisValue = xAxisValue;
	}

	// Sets the x-axis label despite the method name
	public void setxAxisValue(String xAxisLabel) {
		this.xAxisLabel = xAxisLabel;
	}
	
	

}
