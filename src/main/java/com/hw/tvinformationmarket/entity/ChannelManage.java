/*
 * Reads and writes the user and other channel lists through one ChannelDao, held by a single
 * shared instance. When the database has no user channels, getUserChannel clears the table and
 * seeds it with the StaticData defaults. The userExist flag it sets decides whether
 * getOtherChannel may fall back to the default other channels, so getUserChannel should run first.
 * Both save methods renumber orderId from 0 and set selected before handing the list to the DAO.
 */
package com.hw.tvinformationmarket.entity;

import com.hw.tvinformationmarket.dao.ChannelDao;
import com.hw.tvinformationmarket.data.StaticData;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道管理类
 */
public class ChannelManage {
     private ChannelDao m_channelDao;
     public static ChannelManage channelManage;  
     /**
      * Set to true once the database returns user channels; nothing in this class sets it back to
      * false.
      */
     public boolean userExist = false;

     
     
     private ChannelManage(){
             // 数据库实例化
             if(m_channelDao == null){
            	 m_channelDao = new ChannelDao();
              }
         }
     // 静态工厂方法
     public static ChannelManage getManage(){
            // The first call creates the instance, and every later call returns that same one.
            if (channelManage == null) {
            	channelManage = new ChannelManage();
                 }
            return channelManage;
         }

        /**
         * 清除所有的频道
         */
       public void deleteAllChannel(){
          m_channelDao.clearFeedTable();
         }
       /**
        * 获取用户頻道
        * 
        * @return
        */
         public List<ChannelBean> getUserChannel(){          
            List<ChannelBean> userChannelBeanTemp = m_channelDao.UserChannelList();
             // A non-empty database list is returned as read; otherwise the table is reseeded and
             // the default user list is returned.
             if(userChannelBeanTemp != null&&userChannelBeanTemp.size()>0){
                 userExist = true;
             }else {
                 initDefaultChannel();
                userChannelBeanTemp = StaticData.getDefaltUserChannel();
                }
             return userChannelBeanTemp;
        }
         /**
          * 獲取其他的頻道
          * 
          * @return
          */
         public List<ChannelBean> getOtherChannel(){
            List<ChannelBean> otherChannelBeanTemp = m_channelDao.OtherChannelList();
             // With no stored rows, an empty list is returned once user channels have been found,
             // and the defaults are returned only before that.
             if(otherChannelBeanTemp == null||otherChannelBeanTemp.size()<=0){
                    otherChannelBeanTemp = new ArrayList<ChannelBean>();
                 if(!userExist){
                    otherChannelBeanTemp = StaticData.getDefaultOtherChannel();
                    }
                }
            return otherChannelBeanTemp;
        }

          /**
          * 保存用户频道到数据库
          * 
          * @param userChannelListTemp
          */
		public void saveUserChannel(List<ChannelBean> userChannelListTemp) {
			if (userChannelListTemp != null && userChannelListTemp.size() > 0) {
				List<ChannelBean> listTemp = new ArrayList<ChannelBean>();
				for (int i = 0; i < userChannelListTemp.size(); i++) {
					ChannelBean userChannelBean = userChannelListTemp.get(i);
					// Each bean's position in the given list becomes its orderId, so [A, B, C] is
					// saved with orders 0, 1, 2. The beans are changed in place, not copied.
					userChannelBean.setOrderId(i);
					userChannelBean.setSelected(1);
					listTemp.add(userChannelBean);
                    }
				m_channelDao.AddUserChannel(listTemp);
                }

         }

          /**
          * 保存其它频道到数据库
          * 
          * @param otherChannelListTemp
          */
         public void saveOtherChannel(List<ChannelBean> otherChannelListTemp){
            if ((otherChannelListTemp != null) && (otherChannelListTemp.size() > 0)){
            List<ChannelBean> listTemp = new ArrayList<ChannelBean>();
             for(int i =0;i<otherChannelListTemp.size();i++){
            	ChannelBean otherChannelBean = otherChannelListTemp.get(i);
            	otherChannelBean.setOrderId(i);
            	otherChannelBean.setSelected(0);
            	listTemp.add(otherChannelBean);
                   }
                m_channelDao.AddOtherChannel(listTemp);
            }else{
                	
                	// An empty or null list is still passed on to AddOtherChannel, as null.
                	m_channelDao.AddOtherChannel(null);
                }
           }
 
          /**
           * 初始化数据库内容
           */
        private void initDefaultChannel(){
                // The clear must run before both saves; in the other order it would remove the
                // defaults just written.
                deleteAllChannel();
                saveUserChannel(StaticData.getDefaltUserChannel());
               saveOtherChannel(StaticData.getDefaultOtherChannel());
             
         }

    }
