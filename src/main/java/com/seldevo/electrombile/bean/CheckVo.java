/*
 * Holds the two integers used for an update check, updateName and version, both set through the
 * constructors or setters.
 */
package com.seldevo.electrombile.bean;

/**
 * 用来检查是否有新版本(updateName为更新方式，version为版本号)
 */
public class CheckVo {

  private int updateName;  //更新方式
  private int version;     // 版本号


    public CheckVo(int updateName, int version) {
        this.updateName = updateName;
        this.version = version;
    }

    /**
     * Leaves version at its default of 0, so getVersion returns 0 until setVersion is called.
     */
    public CheckVo(int updateName) {
        this.updateName = updateName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getUpdateName() {
        return updateName;
    }

    public void setUpdateName(int updateName) {
        this.updateName = updateName;
    }
}
