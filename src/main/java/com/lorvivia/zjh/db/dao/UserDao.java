/*
 * Stores User rows scoped to the logged-in account through an ownerID column and tells registered
 * observers of each insert, update and delete. Lookups and deletes add the ownerID filter only
 * when login info exists, so with no login they match users of every owner. saveUsers and
 * deleteUsers run their work inside an ORMLite batch and send a single change list afterwards,
 * while deleteUser can notify on its own.
 */
package com.lorvivia.zjh.db.dao;

import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.db.DatabaseHelper;
import com.lorvivia.zjh.db.bean.BaseBean;
import com.lorvivia.zjh.db.bean.User;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/********************
 * 数据库的处理类
 ********************/
public class UserDao extends DataObserverList {

	private DatabaseHelper databaseHelper;
	private Dao<User, Long> userDao;

	public static UserDao getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Reads the user before deleting so its row id can be returned and reported; returns null when
	 * no row matched or the delete failed.
	 */
	public synchronized Long deleteUser(Long userID, boolean needNotify) {
		try {
			BaseBean user = getUser(userID);

			DeleteBuilder<User, Long> deleteBuilder = userDao.deleteBuilder();
			Where<User, Long> where = deleteBuilder.where();
			where.eq("userID", userID);
			LoginJsonBean loginBean = ZJHApplication.getInstance().getLoginInfo();
			if (loginBean != null) {
				where.and();
				where.eq("ownerID", loginBean.userID);
			}
			deleteBuilder.delete();

			if(needNotify){
				List<DataObserver.ChangeEntry> changedList = new ArrayList<>();
				DataObserver.ChangeEntry entry = new DataObserver.ChangeEntry();
				// With no matching row the entry is still sent, with its fields left at their
				// defaults.
				if (user != null) {
					entry.entryID = user.id;
					entry.operation = DataObserver.DataOperation.DELETE;
				}
				changedList.add(entry);

				notifyObservers(changedList);
			}

			return user == null ? null : user.id;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Deletes each non-null id through deleteUser without per-user notification, then notifies
	 * once with entries only for ids that had a row; a null list gives an empty notification.
	 */
	public synchronized void deleteUsers(final List<Long> userList) {
		try {

			userDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {

					List<DataObserver.ChangeEntry> changedList = new ArrayList<>();
					if(userList!=null){
						for (final Long userID : userList) {
							if (userID == null)
								continue;
							Long ID = deleteUser(userID,false);
							if (ID == null)
								continue;
							DataObserver.ChangeEntry entry = new DataObserver.ChangeEntry();
							entry.entryID = ID;
							entry.operation = DataObserver.DataOperation.DELETE;
							changedList.add(entry);
						}
					}
					notifyObservers(changedList);
					return null;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For each known user, reuses the stored row id and unread count so that createOrUpdate
	 * updates that row without losing the count, then stamps the current owner.
	 */
	public synchronized void saveUsers(final List<User> users) {
		final List<DataObserver.ChangeEntry> changedList = new ArrayList<>();
		try {
			userDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					if (users != null) {
						for (User item : users) {
							if (item == null) {
								continue;
							}

							User oldOne = getUser(item.userID);
							if (oldOne != null) {
								item.id = oldOne.id;
								item.unReadMsgCount=oldOne.unReadMsgCount;
							}
							LoginJsonBean loginBean = ZJHApplication
									.getInstance().getLoginInfo();
							if (loginBean != null)
								item.ownerID = loginBean.userID;
							Dao.CreateOrUpdateStatus createOrUpdate = userDao
									.createOrUpdate(item);
							DataObserver.ChangeEntry temp = new DataObserver.ChangeEntry();
							temp.operation = createOrUpdate.isCreated() ? DataObserver.DataOperation.INSERT
									: DataObserver.DataOperation.UPDATE;
							temp.entryID = item.id;
							changedList.add(temp);
						}
					}
					return null;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs after the batch even when it threw, sending whatever entries were collected.
		notifyObservers(changedList);
	}

	/**
	 * Without login info no filter is applied and every row is returned; returns null on error.
	 */
	public List<User> getUsers() {
		try {
			Where<User, Long> where = userDao.queryBuilder().where();
			LoginJsonBean loginBean = ZJHApplication.getInstance()
					.getLoginInfo();
			if (loginBean != null) {
				where.eq("ownerID", loginBean.userID);
			}
			return where.query();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the first row with this userID for the current owner, or null if there is none or
	 * the query fails.
	 */
	public User getUser(Long userID) {
		try {
			Where<User, Long> where = userDao.queryBuilder().where();
			where.eq("userID", userID);
			LoginJsonBean loginBean = ZJHApplication.getInstance()
					.getLoginInfo();
			if (loginBean != null) {
				where.and();
				where.eq("ownerID", loginBean.userID);
			}
			return where.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	private UserDao() {
		try {
			databaseHelper = DatabaseHelper.getInstance();
			userDao = databaseHelper.getDao(User.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private static class InstanceHolder {
		private static UserDao instance = new UserDao();
	}
}
