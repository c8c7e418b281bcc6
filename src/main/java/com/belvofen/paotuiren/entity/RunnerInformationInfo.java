/*
 * Holds a runner's basic profile: four strings and an int runner id. equals and hashCode both use
 * all five fields, so objects that are equal always have the same hash code.
 */
package com.belvofen.paotuiren.entity;

public class RunnerInformationInfo {

	/**
	 * 跑腿工基本资料
	 */
	private String bcard,
			 headPic,
			 icard,
	         name;
	private int  runnerId;
	
	@Override
	public int hashCode() {
		// With every string null and runnerId 7, result goes 1, 31, 961, 29791, 923521, then 31 ×
		// 923521 + 7 = 28629158.
		final int prime = 31;
		int result = 1;
		// A null field adds 0, so null and an empty string can give different hashes.
		result = prime * result + ((bcard == null) ? 0 : bcard.hashCode());
		result = prime * result + ((headPic == null) ? 0 : headPic.hashCode());
		result = prime * result + ((icard == null) ? 0 : icard.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + runnerId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means a subclass instance never equals a RunnerInformationInfo.
		if (getClass() != obj.getClass())
			return false;
		RunnerInformationInfo other = (RunnerInformationInfo) obj;
		// Two null fields count as equal; one null and one non-null do not.
		if (bcard == null) {
			if (other.bcard != null)
				return false;
		} else if (!bcard.equals(other.bcard))
			return false;
		if (headPic == null) {
			if (other.headPic != null)
				return false;
		} else if (!headPic.equals(other.headPic))
			return false;
		if (icard == null) {
			if (other.icard != null)
				return false;
		} else if (!icard.equals(other.icard))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (runnerId != other.runnerId)
			return false;
		return true;
	}

	public String getBcard() {
		return bcard;
	}

	public void setBcard(String bcard) {
		this.bcard = bcard;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getIcard() {
		return icard;
	}

	public void setIcard(String icard) {
		this.icard = icard;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRunnerId() {
		return runnerId;
	}

	public void setRunnerId(int runnerId) {
		this.runnerId = runnerId;
	}

	@Override
	public String toString() {
		return "RunnerInformationInfo [bcard=" + bcard + ", headPic=" + headPic + ", icard=" + icard
				+ ", name=" + name + ", runnerId=" + runnerId + "]";
	}
	
	

}
