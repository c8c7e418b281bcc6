/*
 * Holds one user order: the same doctor, department and hospital fields as
 * AllReleaseInformationInfo, plus a remark, but without h5htime or count. It only stores values
 * and prints them through toString.
 */
package com.belvofen.paotuiren.entity;

/**
 * 请求用户订单信息
 *
 */
public class OrderInfo {
	private String doctorName;
	private String doctorType;
	private String hopeMessage;
	private String hospitalName;
	private String keType;
	/**
	 * Stored as a raw int, the same as status; neither code is checked or named here.
	 */
	private int msgStatus;
	private String orderId;
	private String remark;
	private String sendTime;
	private int status;
	public OrderInfo() {
		super();
	}
	public OrderInfo(String doctorName, String doctorType, String hopeMessage,
			String hospitalName, String keType, int msgStatus,
			String orderId, String remark, String sendTime, int status) {
		// Parameters follow the field order: doctorName, doctorType, hopeMessage, hospitalName,
		// keType, msgStatus, orderId, remark, sendTime, status; this differs from the
		// AllReleaseInformationInfo constructor.
		super();
		this.doctorName = doctorName;
		this.doctorType = doctorType;
		this.hopeMessage = hopeMessage;
		this.hospitalName = hospitalName;
		this.keType = keType;
		this.msgStatus = msgStatus;
		this.orderId = orderId;
		this.remark = remark;
		this.sendTime = sendTime;
		this.status = status;
	}
	@Override
	public String toString() {
		// Lists all ten fields in the order they are declared.
		return "OrderInfo [doctorName=" + doctorName + ", doctorType="
				+ doctorType + ", hopeMessage=" + hopeMessage
				+ ", hospitalName=" + hospitalName + ", keType=" + keType
				+ ", msgStatus=" + msgStatus + ", orderId=" + orderId
				+ ", remark=" + remark + ", sendTime=" + sendTime + ", status="
				+ status + "]";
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
	public int getMsgStatus() {
		return msgStatus;
	}
	public void setMsgStatus(int msgStatus) {
		this.msgStatus = msgStatus;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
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
