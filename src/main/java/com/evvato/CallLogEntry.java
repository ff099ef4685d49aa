/*
 * Holds one call-log record, which CallLogStore finds by recordId; CallLogAdapter shows the
 * calllog icon when callType is 1 and the dial icon otherwise.
 */
package com.evvato;

public final class CallLogEntry
{
  public String callTime; // 通话时间
  public int callType; // 通话类型
  public String contactName; // 呼叫者姓名
  public String phoneNumber; // 呼叫者电话
  public int recordId;  // 记录的ID

  public CallLogEntry(int recordId, String contactName, String phoneNumber, String callTime, int callType)
  {
    this.recordId = recordId;
    this.contactName = contactName;
    this.phoneNumber = phoneNumber;
    this.callTime = callTime;
    this.callType = callType;
  }
}
