/*
 * Records one generated password with its status, position, generation time and unlock time, all
 * read and written through plain accessors.
 */
package com.lorvivia.zjh.bridge;

/**
* 联动密码生成记录
*/
public class LianDongPasswordRecord {
	//生成密码
    private String password;
    
    //状态
    private Integer status;
    
    //楼道位置
    private String position;
    
    //生成密码时间
    private String generateTime;
    
    /**
     * Kept as text like generateTime, so no time parsing or ordering happens here, and either time
     * may be null.
     */
    private String unlockTime;

	public String getGenerateTime() {
		return generateTime;
	}

	public String getPassword() {
		return password;
	}

	public String getPosition() {
		return position;
	}

	/**
	 * Status is a boxed Integer, so it can be null, and unboxing a null into an int throws
	 * NullPointerException.
	 */
	public Integer getStatus() {
		return status;
	}

	public String getUnlockTime() {
		return unlockTime;
	}

	public void setGenerateTime(String generateTime) {
		this.generateTime = generateTime;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setUnlockTime(String unlockTime) {
		this.unlockTime = unlockTime;
	}
    

}
