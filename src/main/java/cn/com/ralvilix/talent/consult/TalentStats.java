/*
 * Plain holder of ten KeyValue statistics and a label, with no behavior of its own.
 */
package cn.com.ralvilix.talent.consult;

import cn.com.ralvilix.model.paging.KeyValue;

public final class TalentStats {
    public KeyValue stat1;
    public KeyValue stat2;
    public KeyValue stat3;
    public KeyValue stat4;
    public KeyValue stat5;
    public KeyValue stat6;
    public KeyValue stat7;
    public KeyValue stat8;
    public KeyValue stat9;
    public KeyValue stat10;
    public String label;
}
