package cn.galvizo.trade.data.model;

/**
 * An area of the branch list (area_id, area_name).
 */
public class AreaInfo {
	public int code;
	public String name;

	public AreaInfo(int code, String name) {
		this.code = code;
		this.name = name;
	}
}
