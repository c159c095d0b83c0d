/*
 * Singleton wrapper over the ORMLite DAO for open-door records, offering read-all, insert and bulk
 * delete; unlike the other DAOs here, its methods pass SQL errors on to the caller.
 */
package com.lorvivia.zjh.db.dao;

import com.lorvivia.zjh.db.DatabaseHelper;
import com.lorvivia.zjh.db.bean.OpenDoorRecordBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class OpenDoorRecordDao {
	private Dao<OpenDoorRecordBean,Long> dao;

	public static OpenDoorRecordDao getInstance() {
		return InstanceHolder.instance;
	}

	public List<OpenDoorRecordBean> getAll() throws Exception {
		List<OpenDoorRecordBean> result = dao.queryForAll();
		return result;
	}

	public void add(OpenDoorRecordBean bean) throws Exception {
		dao.create(bean);
	}

	/**
	 * Deletes all given records in one DAO call.
	 */
	public void delete(List<OpenDoorRecordBean> list) throws Exception {
		dao.delete(list);
	}

	/**
	 * A failed DAO lookup is only printed, leaving dao null.
	 */
	private OpenDoorRecordDao() {
		try {
			DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
			dao = databaseHelper.getDao(OpenDoorRecordBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private static class InstanceHolder {
		private static OpenDoorRecordDao instance = new OpenDoorRecordDao();
	}
}
