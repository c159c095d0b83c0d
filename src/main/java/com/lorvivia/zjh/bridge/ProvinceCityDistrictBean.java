/*
 * Wraps a list of ProvinceBean rows; the list stays null until setRows is called.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class ProvinceCityDistrictBean {

	private List<ProvinceBean> rows;

	public List<ProvinceBean> getRows() {
		return rows;
	}

	public void setRows(List<ProvinceBean> rows) {
		this.rows = rows;
	}
}
