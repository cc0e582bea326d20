/*
 * Same shape as CollectOptResult but used for like actions; reuslt is a boxed Boolean that stays
 * null until set, and pos defaults to 0.
 */
package com.norrolix.suishi.ui.community;

//点赞操作后，结果的保存类，包括id和是否成功
    public class LikeOptResult{
        private String id;
        private Boolean reuslt;

        //列表中的位置，用来根据返回的结果来局部更新
        private int pos;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Boolean getReuslt() {
            return reuslt;
        }

        public void setReuslt(Boolean reuslt) {
            this.reuslt = reuslt;
        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }
    }
