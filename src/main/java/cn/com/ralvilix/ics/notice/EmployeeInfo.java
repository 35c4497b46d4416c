/*
 * Plain holder for an employee's name, mobile number and confirmation number, filled by
 * CustomerServiceQuery.
 */
package cn.com.ralvilix.ics.notice;

public final class EmployeeInfo {
	
	public String confirmNo;
	public String empName;
	public String empMobile;
	
}
