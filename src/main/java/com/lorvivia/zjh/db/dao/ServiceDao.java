/*
 * Tracks service usage per village in an ORMLite table, keyed by service URL plus the current
 * village id from the application. recordUsage inserts or bumps a row each time a service is used,
 * getServicesByVillage returns the village's rows with the most recently used first, and
 * updateIcon copies a new icon onto an existing row. All three read the village id at call time,
 * so rows follow whichever village is current.
 */
package com.lorvivia.zjh.db.dao;

import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.ServiceBean;
import com.lorvivia.zjh.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ServiceDao {

    private DatabaseHelper databaseHelper;
    private Dao<ServiceBean, Integer> dao;

    public static ServiceDao getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * First use inserts the given bean with count 1, use time now and the village id. Later uses
     * update only the first matching row, adding 1 to its count and resetting its time, so the
     * passed bean itself is not stored then.
     */
    public void recordUsage(ServiceBean serviceBean) {
        try {
            String service_url = serviceBean.getService_url();
            Long villageId = ZJHApplication.getInstance().getVillageId();
            final Where<ServiceBean, Integer> where = dao.queryBuilder()
                    .where();
            where.eq("service_url", service_url).and()
                    .eq("village_id", villageId);

            List<ServiceBean> queryList = where.query();
            if (queryList == null || queryList.size() == 0) {
                serviceBean.setClick_num(1L);
                serviceBean.setLeast_use_time(System.currentTimeMillis());
                serviceBean.setVillage_id(villageId);
                dao.create(serviceBean);
                return;
            }
            queryList.get(0).setLeast_use_time(System.currentTimeMillis());
            queryList.get(0).setClick_num(queryList.get(0).getClick_num() + 1);
            dao.update(queryList.get(0));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts by last use time, latest first; for example, times 100 and 300 come out 300, 100.
     * Returns null if the query fails, and returns lists of zero or one element unsorted.
     */
    public List<ServiceBean> getServicesByVillage() {
        List<ServiceBean> serviceBeanList = null;
        try {
            final Where<ServiceBean, Integer> where = dao.queryBuilder()
                    .where();
            where.eq("village_id", ZJHApplication.getInstance().getVillageId());
            serviceBeanList = where.query();
            if (serviceBeanList == null || serviceBeanList.size() <= 1)
                return serviceBeanList;
            Collections.sort(serviceBeanList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    ServiceBean left = (ServiceBean) lhs;
                    ServiceBean right = (ServiceBean) rhs;
                    return new Long(right.getLeast_use_time()).compareTo(new Long(left.getLeast_use_time()));
                }
            });
            return serviceBeanList;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return serviceBeanList;
    }

    /**
     * Copies only the icon onto the stored row with the same URL and village; with no stored row
     * nothing happens.
     */
    public void updateIcon(ServiceBean serviceBean) {
        try {
            String service_url = serviceBean.getService_url();
            Long villageId = ZJHApplication.getInstance().getVillageId();
            final Where<ServiceBean, Integer> where = dao.queryBuilder()
                    .where();
            where.eq("service_url", service_url).and()
                    .eq("village_id", villageId);

            List<ServiceBean> queryList = where.query();
            if (queryList == null || queryList.size() == 0)
                return;
            queryList.get(0).setIco(serviceBean.getIco());
            dao.update(queryList.get(0));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The DAO comes from the shared DatabaseHelper; errors are only printed.
     */
    private ServiceDao() {
        try {
            databaseHelper = DatabaseHelper.getInstance();
            dao = databaseHelper.getDao(ServiceBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private static class InstanceHolder {
        private static ServiceDao instance = new ServiceDao();
    }
}
