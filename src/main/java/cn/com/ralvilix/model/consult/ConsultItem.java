/*
 * Mutable record of an id, a type code and a creation time, with a readable toString.
 */
package cn.com.ralvilix.model.consult;

public final class ConsultItem {

    public String id;
    public String type;
    //创建时间
    public String createTime;

    @Override
    public String toString() {
        return "id:" + id + ", type:"
                + type + ", createTime:" + createTime;
    }
}
