/*
 * Defines exchange data keys as String constants whose values equal their identifiers, so each
 * constant is the exact, case-sensitive key text. The constants are grouped as the existing
 * comments mark them. Generic keys come first, then trade detail fields, then time-share and
 * candlestick fields with five levels of bid and ask prices and volumes, then the fields of an rss
 * trade detail.
 */
package com.drateto.core.keys.exchangekey;

import com.drateto.core.util.SseSerializable;

public interface ExchangeKeys extends SseSerializable {
    String RespData = "RespData";

    String Data = "Data";

    String TotalCount = "TotalCount";

    String Rows = "Rows";

    //k图分时成交明细字段
    String JiaoYiShiJianDuan = "JiaoYiShiJianDuan";//交易时间段
    String LiShiFenShi = "LiShiFenShi";//历史分时
    String Obj = "Obj";//里面存放数组

    String JieSuanJia = "JieSuanJia";//结算价
    String JieSuanZhangDie = "JieSuanZhangDie";//结算涨跌
    String JieSuanZhangFu = "JieSuanZhangFu";//结算涨跌幅

    String MaiMaiFangXiang = "MaiMaiFangXiang";//买卖方向
    String ChengJiaoJia = "ChengJiaoJia";//成交价
    String ChengJiaoLiang = "ChengJiaoLiang";//成交量
    String ChiCang = "ChiCang";//持仓
    String ZengCang = "ZengCang";//增仓
    String EDSP = "EDSP";//到期交割结算价

    //分时/k图 字段
    String ZuiGaoJia = "ZuiGaoJia";//最高价
    String ZuiDiJia = "ZuiDiJia";//最低价
    String ZuiXinJia = "ZuiXinJia";//最新价
    String KaiPanJia = "KaiPanJia";//开盘价
    String JunJia = "JunJia";//均价
    String ShouPanJia = "ShouPanJia";//收盘价
    String DanCiChengJiaoLiang = "DanCiChengJiaoLiang";//单次成交量
    String DanCiChengJiaoE = "DanCiChengJiaoE";//单次成交额
    String ZongChengJiaoBiShu = "ZongChengJiaoBiShu";//总成交笔数
    String DanCiChengJiaoDanBiShu = "DanCiChengJiaoDanBiShu";//单次成交单笔数
    String ShiJian = "ShiJian";//时间
    String ZuoShou = "ZuoShou";//昨收
    String NeiPan = "NeiPan";//内盘
    String WaiPan = "WaiPan";//外盘
    String ZhangDie = "ZhangDie";//涨跌
    String ZhangFu = "ZhangFu";//涨跌幅
    String ChengJiaoE = "ChengJiaoE";//成交额
    String ShiQu = "ShiQu";//市曲
    String ChengJiaoLiangDanWei = "ChengJiaoLiangDanWei";//成交量单位
    String WeiBi = "WeiBi";//委比
    String WeiCha = "WeiCha";//委差
    String XianShou = "XianShou";//现手
    String ZuoRiJieSuanJia = "ZuoRiJieSuanJia";//昨日结算价
    String ZhongWenJianCheng = "ZhongWenJianCheng";//中文简称
    /**
     * Order-book keys carry the level as a trailing digit from 1 to 5, so level n is the prefix
     * plus n; for example, the third bid price is "WeiTuoMaiRuJia3". No key exists for level 0 or
     * 6.
     */
    String WeiTuoMaiRuJia1 = "WeiTuoMaiRuJia1";
    String WeiTuoMaiRuJia2 = "WeiTuoMaiRuJia2";
    String WeiTuoMaiRuJia3 = "WeiTuoMaiRuJia3";
    String WeiTuoMaiRuJia4 = "WeiTuoMaiRuJia4";
    String WeiTuoMaiRuJia5 = "WeiTuoMaiRuJia5";//委托买入价1-5
    String WeiTuoMaiRuLiang1 = "WeiTuoMaiRuLiang1";
    String WeiTuoMaiRuLiang2 = "WeiTuoMaiRuLiang2";
    String WeiTuoMaiRuLiang3 = "WeiTuoMaiRuLiang3";
    String WeiTuoMaiRuLiang4 = "WeiTuoMaiRuLiang4";
    String WeiTuoMaiRuLiang5 = "WeiTuoMaiRuLiang5";//委托买入量1-5
    String WeiTuoMaiChuJia1 = "WeiTuoMaiChuJia1";
    String WeiTuoMaiChuJia2 = "WeiTuoMaiChuJia2";
    String WeiTuoMaiChuJia3 = "WeiTuoMaiChuJia3";
    String WeiTuoMaiChuJia4 = "WeiTuoMaiChuJia4";
    String WeiTuoMaiChuJia5 = "WeiTuoMaiChuJia5";//委托卖出价1-5
    String WeiTuoMaiChuLiang1 = "WeiTuoMaiChuLiang1";
    String WeiTuoMaiChuLiang2 = "WeiTuoMaiChuLiang2";
    String WeiTuoMaiChuLiang3 = "WeiTuoMaiChuLiang3";
    String WeiTuoMaiChuLiang4 = "WeiTuoMaiChuLiang4";
    String WeiTuoMaiChuLiang5 = "WeiTuoMaiChuLiang5";//委托卖出量1-5
    String WeiTuoMaiRuZongLiang = "WeiTuoMaiRuZongLiang";//委托买入总量
    String WeiTuoMaiChuZongLiang = "WeiTuoMaiChuZongLiang";//委托卖出总量
    String RiQi = "RiQi";//日期
    String RiZeng = "RiZeng";//日增
    String JiHeJingJiaDianShu = "JiHeJingJiaDianShu";//集合竞价点数
    String ZhenFu = "ZhenFu";//振幅
    String ZhangTing = "ZhangTing";//涨停
    String DieTing = "DieTing";//跌停
    //rss交易明细
    String JieShuRiQi = "JieShuRiQi";//结束日期
    String XiaoShuWei = "XiaoShuWei";//小数位
    /**
     * Treat the four listed codes as whole values. Large order plus optional time, 1011, does not
     * include the 0100 bit that appears in 0111 for optional time, so testing single bits would
     * misread them.
     */
    String LeiXing = "LeiXing";//右下角状态码   0001 正式  0011  大单  0111 可选时间  1011 大单+可选时间
    String KaiShiShiJian = "KaiShiShiJian";//开始时间
    String KaiShiRiQi = "KaiShiRiQi";//开始日期
    String JieShuShiJian = "JieShuShiJian";//结束时间
    /**
     * The keys data and Data differ only in case, and keys compare case-sensitively, so each one
     * finds a different field.
     */
    String data = "data";
    String head = "head";

    String ChengJiaoDanBiShu = "ChengJiaoDanBiShu";//成交单笔数

}
