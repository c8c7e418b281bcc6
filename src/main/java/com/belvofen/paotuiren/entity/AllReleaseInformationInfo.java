/*
 * Holds one hospital order record: doctor, department and hospital names, send time, order id, two
 * integer status codes and two further strings. MyReleaseInformationAdapter reads the send time,
 * hospital name, department type, doctor type, doctor name and order id from it to fill and act on
 * each row.
 */
package com.belvofen.paotuiren.entity;

public class AllReleaseInformationInfo {

	/**
	 * 医院订单查询接口 封装到实体类里面去
	 */
	public AllReleaseInformationInfo(String doctorName, String doctorType, String hopeMessage,
			String hospitalName, String keType, String sendTime, String orderId, int status,
			int msgStatus, String h5htime, String count) {
		super();
		// The constructor's parameter order is doctorName, doctorType, hopeMessage, hospitalName,
		// keType, sendTime, orderId, status, msgStatus, h5htime, count; most are Strings, so
		// swapping two of them still compiles but stores values in the wrong fields.
		this.doctorName = doctorName;
		this.doctorType = doctorType;
		this.hopeMessage = hopeMessage;
		this.hospitalName = hospitalName;
		this.keType = keType;
		this.sendTime = sendTime;
		this.orderId = orderId;
		this.status = status;
		this.msgStatus = msgStatus;
		this.h5htime = h5htime;
		this.count = count;
	}

	@Override
	public String toString() {
		// Lists every field, including the two status codes and count.
		return "AllReleaseInformationInfo [doctorName=" + doctorName + ", doctorType=" + doctorType
				+ ", hopeMessage=" + hopeMessage + ", hospitalName=" + hospitalName + ", keType="
				+ keType + ", sendTime=" + sendTime + ", orderId=" + orderId + ", status=" + status
				+ ", msgStatus=" + msgStatus + ", h5htime=" + h5htime + ", count=" + count + "]";
	}

	private String doctorName, //医生姓名
			doctorType, //医生类型
			hopeMessage, //希望
			hospitalName, //医院名字
			keType, //科类
			sendTime, //发送时间
			orderId; //订单号

	/**
	 * Stored as a raw int; no values are checked or given names here.
	 */
	private int status;

	private int msgStatus;

	private String h5htime;

	/**
	 * Kept as a String, not a number, so no parsing happens here.
	 */
	private String count;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public int getMsgStatus() {
		return msgStatus;
	}

	public void setMsgStatus(int msgStatus) {
		this.msgStatus = msgStatus;
	}

	public String getH5htime() {
		return h5htime;
	}

	public void setH5htime(String h5htime) {
		this.h5htime = h5htime;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * Leaves every String field null and both ints at 0 until the setters are called.
	 */
	public AllReleaseInformationInfo() {
		super();
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getDoctorType() {
		return doctorType;
	}

	public void setDoctorType(String doctorType) {
		this.doctorType = doctorType;
	}

	public String getHopeMessage() {
		return hopeMessage;
	}

	public void setHopeMessage(String hopeMessage) {
		this.hopeMessage = hopeMessage;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getKeType() {
		return keType;
	}

	public void setKeType(String keType) {
		this.keType = keType;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
