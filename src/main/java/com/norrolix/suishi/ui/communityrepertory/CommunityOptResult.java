/*
 * Carries the outcome of a join or exit request: the server's data value and the name of the
 * community it concerns.
 */
package com.norrolix.suishi.ui.communityrepertory;

//加入或退出社区的结果：服务器返回的data(1表示成功)和社区的标识
public class CommunityOptResult {
    private int data;

    private String name;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
