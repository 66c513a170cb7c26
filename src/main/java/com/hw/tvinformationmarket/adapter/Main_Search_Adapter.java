/*
 * Binds ArticleBean items to text-only rows of a pull-to-refresh search result list and reuses
 * each inflated row through a ViewHolder stored as its tag. Each bind cuts the title to 13 chars
 * and the subtitle to 20. Creation time and view text are shown as stored, without date
 * formatting.
 */
package com.hw.tvinformationmarket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hw.tvinformationmarket.R;
import com.hw.tvinformationmarket.entity.ArticleBean;
import com.hw.tvinformationmarket.utils.AdaptationTools;
import com.hw.tvinformationmarket.utils.ImageDownloader;

import java.util.List;

public class Main_Search_Adapter extends BaseAdapter {
    List<ArticleBean> m_PagerItemList;
    private LayoutInflater mInflater;
    private View mMenuView;
    PullToRefreshListView mListView;
    Context mContext;
    ImageDownloader mDownloader;

    /**
     * Overwritten on each getView call with the holder of the row being bound.
     */
    private ViewHolder holder = null;
    public Main_Search_Adapter(List<ArticleBean> listTemp, PullToRefreshListView listView)
    {
        mInflater = LayoutInflater.from(listView.getContext());
        m_PagerItemList=listTemp;
        mListView=listView;
        mContext=listView.getContext();
    }
    @Override
    public int getCount() {
        return m_PagerItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return m_PagerItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to recycle, so a new row and holder are built.
        // Otherwise the holder saved in the tag is reused and its views are rebound.
        if (convertView==null)
        {
            convertView = mInflater.inflate(R.layout.main_search_view, null);
            mMenuView=convertView.findViewById(R.id.mainsearchviewid);
            holder=new ViewHolder();
            holder.mNewsTitle=(TextView) convertView.findViewById(R.id.fragment_item_title);
            holder.mNewsAbstract=(TextView) convertView.findViewById(R.id.fragment_item_content);
            holder.mNewsTimeText=(TextView) convertView.findViewById(R.id.fragment_item_time);
            holder.mNewsComment=(TextView) convertView.findViewById(R.id.fragment_item_comments);
            convertView.setTag(holder);
            // Called only for newly inflated rows; recycled rows skip it.
            AdaptationTools.adapter(mMenuView);
        }else{
            holder =(ViewHolder)convertView.getTag();
        }

        ArticleBean articleBean=m_PagerItemList.get(position);
            String targetString=articleBean.getMobile_title();

           // Keeps the first 13 chars, so a 20-char title shows indexes 0 to 12; shorter titles
           // show in full.
           holder.mNewsTitle.setText(targetString.length()>13?targetString.substring(0,13):targetString);
            holder.mNewsAbstract.setText((articleBean.getSubtitle().length()>20)?articleBean.getSubtitle().substring(0,20):articleBean.getSubtitle());
            // Shown raw, whereas the news list adapter passes this value through DateFormatUtil.
            holder.mNewsTimeText.setText(articleBean.getCreatetime());
            holder.mNewsComment.setText(articleBean.getView());
        return convertView;
    }
    class ViewHolder{
        private TextView mNewsTitle;
        private TextView mNewsAbstract;
        private TextView mNewsTimeText;
        private TextView mNewsComment;
    }
}
