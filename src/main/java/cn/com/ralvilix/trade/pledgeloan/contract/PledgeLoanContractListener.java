package cn.com.ralvilix.trade.pledgeloan.contract;

import cn.com.ralvilix.model.trade.data.ColumnInfo;

import java.util.ArrayList;

/**
 * Implemented by the host activity of the contract list fragments. The current-contract list
 * passes isFinish false and the finished list passes true.
 */
public interface PledgeLoanContractListener {

    /**
     * 点击现存合约、历史合约列表
     *
     * @param contractNo 合约编号
     * @param isFinish   是否是历史合约
     * @param wtInfo     合约委托详情
     */

    void onContractClick(String contractNo, boolean isFinish, ArrayList<ColumnInfo> wtInfo);

}
