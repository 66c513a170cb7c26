/*
 * Serializable record of one news channel: its id, title, display order and a selected flag, where
 * the shown callers use 1 for a user channel and 0 for an other channel.
 */
package com.hw.tvinformationmarket.entity;

import java.io.Serializable;

/**
 * 频道管理 频道排序和选中等实现
 */
public class ChannelBean  implements Serializable{

	private static final long serialVersionUID = -6465237897027410019L;
	/**
	 * These fields are public boxed Integers, and the no-argument constructor leaves them null.
	 * getId and getOrderId unbox them, so they throw NullPointerException until the values are
	 * set.
	 */
	public Integer id;// 频道ID
    public String title;// 分类
    public Integer orderId;// 频道顺序
    public Integer selected;// 是否被选中
    
    public ChannelBean() {
    }
   //频道Bean
     public ChannelBean(int id,String title,int orderId,int selected) {
       this.id = id;
       this.title = title;
       this.orderId = orderId;
       this.selected = selected;
       }

    public int getId() {
      return id;
     }

    public String gettitle() {
    	return title;
    }
   
    public int getOrderId() {
      return orderId;
    }

   public Integer getSelected() {
       return selected;
     }

    public void setId(int id) {
       this.id = id;
     }

      public void settitle(String title) {
      this.title = title;
     }

      public void setOrderId(int orderId) {
      this.orderId = orderId;
      }

     public void setSelected(Integer selected) {
     this.selected = selected;
     }

     public String toString() {
     return "ChannelItem [id=" + id + ", title=" + title + ", selected="
     + selected + "]";
    }

}
