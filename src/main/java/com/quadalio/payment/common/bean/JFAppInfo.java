/*
 * Describes one application by three strings (a name, a version and a package name), each with a
 * plain getter and setter.
 */
package com.quadalio.payment.common.bean;

public class JFAppInfo {

    private String name;// 应用名称
    private String vision;// 应用版本号
    private String packages;// 应用包名

    public String getName() {
        return name;
    }

    public String getPackages() {
        return packages;
    }

    public String getVision() {
        return vision;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public void setVision(String vision) {
        this.vision = vision;
    }
}
