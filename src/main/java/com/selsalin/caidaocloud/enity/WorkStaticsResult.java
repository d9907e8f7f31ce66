/*
 * Serializable data holder with two text values, an integer status and seven independent boolean
 * flags, each exposed through a plain getter and setter pair. No method validates, derives or
 * links values, so every field keeps whatever the caller last set.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class WorkStaticsResult implements Serializable {
	/**
	 * Stored as text exactly as given; nothing here parses or checks its format.
	 */
	private String abnormalWorkingHours;

	private String appealDuration;
	/**
	 * Defaults to 0 until set; this class attaches no meaning to particular numbers.
	 */
	private int appealStatus;

	/**
	 * All flags default to false and are independent, so setting one never clears or implies
	 * another.
	 */
	private boolean late;
	private boolean missing;
	private boolean multiReg;
	private boolean kg;
	private boolean lackTime;
	private boolean richTime;
	private boolean early;

	public boolean isMultiReg() {
		return multiReg;
	}

	public void setMultiReg(boolean multiReg) {
		this.multiReg = multiReg;
	}

	public String getAppealDuration() {
		return appealDuration;
	}

	public void setAppealDuration(String appealDuration) {
		this.appealDuration = appealDuration;
	}

	public boolean isLate() {
		return late;
	}

	public void setLate(boolean late) {
		this.late = late;
	}

	public String getAbnormalWorkingHours() {
		return abnormalWorkingHours;
	}

	public void setAbnormalWorkingHours(String abnormalWorkingHours) {
		this.abnormalWorkingHours = abnormalWorkingHours;
	}

	public int getAppealStatus() {
		return appealStatus;
	}

	public void setAppealStatus(int appealStatus) {
		this.appealStatus = appealStatus;
	}

	public boolean isMissing() {
		return missing;
	}

	public void setMissing(boolean missing) {
		this.missing = missing;
	}

	public boolean isKg() {
		return kg;
	}

	public void setKg(boolean kg) {
		this.kg = kg;
	}

	public boolean isLackTime() {
		return lackTime;
	}

	public void setLackTime(boolean lackTime) {
		this.lackTime = lackTime;
	}

	public boolean isRichTime() {
		return richTime;
	}

	public void setRichTime(boolean richTime) {
		this.richTime = richTime;
	}

	public boolean isEarly() {
		return early;
	}

	public void setEarly(boolean early) {
		this.early = early;
	}
}
