/*
 * Wraps one TuanGouType body holding activity_type, ext_id and goods_id, all kept as strings, as
 * the sample shows.
 */
package com.lorvivia.zjh.bridge;

public class TuanGouBean {
	private TuanGouType body;

	public TuanGouType getBody() {
		return body;
	}

	public void setBody(TuanGouType body) {
		this.body = body;
	}

	/**
	 * This is an inner class, not a static one, so code that builds one by hand needs an enclosing
	 * instance, as in outer.new TuanGouType().
	 */
	public class TuanGouType{
		//{"activity_type":"5","ext_id":"3527","goods_id":"18"}
		private String activity_type;
		private String ext_id;
		private String goods_id;

		public String getActivity_type() {
			return activity_type;
		}

		public String getExt_id() {
			return ext_id;
		}

		public String getGoods_id() {
			return goods_id;
		}

		public void setActivity_type(String activity_type) {
			this.activity_type = activity_type;
		}

		public void setExt_id(String ext_id) {
			this.ext_id = ext_id;
		}

		public void setGoods_id(String goods_id) {
			this.goods_id = goods_id;
		}
	}
}
