/*
 * Binds ArticleBean items to rows of a pull-to-refresh list and reuses inflated rows through a
 * ViewHolder kept in each row's tag. getView fills in a shortened title and subtitle, the
 * formatted time, the view text and an optional tag label. It highlights the row whose position
 * was set through setSelectItem and starts an asynchronous image download. The image view carries
 * its URL as a tag, so the download callback can find whichever row still shows that URL.
 */
package com.hw.tvinformationmarket.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hw.tvinformationmarket.R;
import com.hw.tvinformationmarket.entity.ArticleBean;
import com.hw.tvinformationmarket.utils.AdaptationTools;
import com.hw.tvinformationmarket.utils.DateFormatUtil;
import com.hw.tvinformationmarket.utils.ImageDownloader;
import com.hw.tvinformationmarket.utils.OnImageDownload;

import java.util.List;

public class Main_NewsItem_Adapter extends BaseAdapter {
    List<ArticleBean> m_PagerItemList;
    private LayoutInflater mInflater;
    private View mMenuView;
    ImageDownloader mDownloader;
    PullToRefreshListView mListView;
    /**
     * Shared across calls and overwritten by each getView with the holder of the row being bound.
     */
    private ViewHolder holder = null;
    /**
     * -1 matches no position, so nothing is highlighted at first. A new value shows only when rows
     * are next bound by getView.
     */
    private int selectItem = -1;
    private Activity mainActivity;
    public Main_NewsItem_Adapter(final Activity activity, List<ArticleBean> listTemp, PullToRefreshListView listView)
    {
        mInflater = LayoutInflater.from(listView.getContext());
        m_PagerItemList=listTemp;
        mListView=listView;
        mainActivity=activity;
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
        if (convertView==null)
        {
            convertView = mInflater.inflate(R.layout.main_item_view, null);
            mMenuView=convertView.findViewById(R.id.mainitemview);
            holder=new ViewHolder();
            holder.mNewsTitle=(TextView) convertView.findViewById(R.id.fragment_item_title);
            holder.mNewsAbstract=(TextView) convertView.findViewById(R.id.fragment_item_content);
            holder.mNewsTimeText=(TextView) convertView.findViewById(R.id.fragment_item_time);
            holder.mNewsComment=(TextView) convertView.findViewById(R.id.fragment_item_comments);
            holder.mNewsImageView=(ImageView)convertView.findViewById(R.id.fragment_item_image);
            holder.mNewsTagView=(TextView)convertView.findViewById(R.id.fragment_item_tag);
            convertView.setTag(holder);
            // Runs only for newly inflated rows; recycled rows already went through it.
            AdaptationTools.adapter(mMenuView);
        }else{
            holder =(ViewHolder)convertView.getTag();
        }

        ArticleBean articleBean=m_PagerItemList.get(position);
        String url = articleBean.getImg_url();
        // The URL tag lets the callback locate this view later. If the row is recycled for another
        // article before the download ends, its tag changes and the old bitmap does not land on
        // it.
        holder.mNewsImageView.setTag(articleBean.getImg_url());
        // The title keeps its first 12 chars, so a 15-char title shows indexes 0 to 11. The
        // subtitle below is cut to 18.
        holder.mNewsTitle.setText((articleBean.getMobile_title().length()>12)?articleBean.getMobile_title().substring(0,12):articleBean.getMobile_title());
        holder.mNewsAbstract.setText((articleBean.getSubtitle().length() > 18) ? articleBean.getSubtitle().substring(0, 18) : articleBean.getSubtitle());
        holder.mNewsTimeText.setText(DateFormatUtil.format(articleBean.getCreatetime()));
        holder.mNewsComment.setText(articleBean.getView());
        // Resetting to the placeholder keeps a recycled row from showing the previous article's
        // image while the new one loads.
        holder.mNewsImageView.setImageResource(R.drawable.main_list_newad);
        if(articleBean.getArt_tag()!=null && !TextUtils.isEmpty(articleBean.getArt_tag().getName())){
            holder.mNewsTagView.setVisibility(View.VISIBLE);
            holder.mNewsTagView.setText(articleBean.getArt_tag().getName());
        }else{
            holder.mNewsTagView.setVisibility(View.GONE);
        }




        if (position == selectItem) {
            convertView.setBackgroundColor(convertView.getResources().getColor(R.color.fragment_item_time_color));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        //图片下载
        if(mDownloader == null){
            // Created lazily on the first bind and reused for every later row.
            mDownloader = new ImageDownloader();
        }

        mDownloader.imageDownload(url,holder.mNewsImageView, "/tvinformationmarket", mainActivity, new OnImageDownload() {

            @Override
            public void onDownloadSucc(Bitmap bitmap,String c_url,ImageView mimageView) {
                // findViewWithTag compares tags with equals, so this finds a view that still shows
                // c_url, which may not be mimageView. A null bitmap falls back to the placeholder.
                ImageView image = (ImageView) mListView.findViewWithTag(c_url);

                if (image != null) {
                    if(bitmap==null){
                        image.setImageResource(R.drawable.main_list_newad);
                    }else{
                        image.setImageBitmap(bitmap);
                    }
                    // Clearing the tag stops a later lookup for the same URL from finding this
                    // view again.
                    image.setTag("");
                }

            }
        });
        return convertView;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }
    class ViewHolder{
        private TextView mNewsTitle;
        private TextView mNewsAbstract;
        private TextView mNewsTimeText;
        private TextView mNewsComment;
        private ImageView mNewsImageView;
        private TextView mNewsTagView;
    }
}
