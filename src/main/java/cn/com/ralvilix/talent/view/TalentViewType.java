package cn.com.ralvilix.talent.view;

public enum TalentViewType {
    New(0),  //最新
    Praise(1),  //最赞
    Market(2),  //大盘
    Business(3),    //行业
    Stock(4),    //个股
    Follow(5),  //关注
    PraiseMain(6),
    First(0),
    ;

    TalentViewType(int value) {
        this.index = value;
    }

    /**
     * Tab position used by TalentViewPagerFragment. First shares 0 with New, so the values repeat.
     */
    int index;
}
