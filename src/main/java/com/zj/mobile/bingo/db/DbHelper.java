/*
 * Thin wrapper that passes table clears and floor-list inserts to a ChatDatabaseDao; the
 * constructor makes one dao per DbHelper.
 */
package com.zj.mobile.bingo.db;

import com.zj.mobile.bingo.bean.FloorInfo;

import java.util.List;

/**
 * 应用商店楼层数据的读写,基于当前用户的ChatDatabaseDao
 */
public class DbHelper {
    private final ChatDatabaseDao dao;

    public DbHelper() {
        dao = new ChatDatabaseDao();
    }

    public void clearTable(String tableName) {
        dao.clearTable(tableName);
    }

    /**
     * 写入楼层数据;全部写入成功时ChatDatabaseDao置数据就绪标志(12)
     */
    public boolean insertFloorInfos(String tableName, List<FloorInfo> floorInfos) {
        return dao.insertAllChecked(tableName, floorInfos);
    }
}
