/*
 * Plain data holders for requirements. QueryParams collects the urgency and type options as
 * key/value pairs, SubmitResult holds the reply to a submission, and HistoryItem holds one past
 * requirement.
 */
package cn.com.ralvilix.ics.notice;

import java.util.ArrayList;
import java.util.List;

/**
 * 需求相关数据类
 */
public interface RequirementData {
	
	/**
	 * 查询参数
	 */
	public final class QueryParams {
		/**
		 * Both lists start empty, so callers can iterate them without null checks.
		 */
		public List<UrgencyLevel> urgencies=new ArrayList<>();
		public List<RequirementType> requirementTypes=new ArrayList<>();
	}
	
	/**
	 * 紧急程度
	 */
	public final class UrgencyLevel {
		public String key;
		public String value;
	}
	
	/**
	 * 需求类型
	 */
	public final class RequirementType {
		public String key;
		public String value;
	}
	
	/**
	 * 需求提交结果
	 */
	public final class SubmitResult {
		public String content;
		public String title;
	}
	
	/**
	 * 历史记录项
	 */
	public final class HistoryItem {
		public String createTime;
		public String urgency;
		public String requirementType;
		public String requirementContent;
	}
	
}
