/*
 * Supplies the pages of an ad carousel for a ViewPager. Each page is a full-size ImageView that
 * shows a bundled placeholder, which is then replaced by the image at the same index in the URL
 * array, loaded through the Universal Image Loader singleton. The page count comes from the
 * constructor rather than from the array length. Each page key handed back to the pager is the
 * view itself.
 */
package com.hw.tvinformationmarket.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hw.tvinformationmarket.R;
import com.hw.tvinformationmarket.data.StaticData;
import com.hw.tvinformationmarket.utils.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class Main_Ad_Adapter extends PagerAdapter {
    private Context m_Context;
    private String[] m_strImgUrls;
    private int     m_nADCount;
    /**
     * nCount is the page count reported to the pager. strImgUrls supplies one image URL per page
     * index.
     */
    public Main_Ad_Adapter(final Context ct,int nCount,String [] strImgUrls) {
        m_Context=ct;
        m_strImgUrls=strImgUrls;
        m_nADCount=nCount;
    }

    @Override
    public int getCount() {
        return m_nADCount;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the ImageView itself as the key object, so a reference
        // comparison is enough to match a page to its view.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
       ImageView imageView  = new ImageView(m_Context);
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
          imageView.setLayoutParams(params);

          imageView.setImageResource(R.drawable.main_list_bigad);
        // A position past the end of the array throws here and lands in the catch, which leaves
        // the placeholder. For example, a count of 3 with two URLs does this at position 2.
        try {
            String strImgSrc=m_strImgUrls[position];
            ImageLoader imageLoader = ImageLoader.getInstance();
            // The loader is a process-wide singleton. The first page to reach this point
            // configures it with the application context, and every later call skips the init.
            if (!ImageLoader.getInstance().isInited())
            {
                ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(StaticData.appContext).build();
                imageLoader.init(configuration);
            }
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.main_list_bigad)          // empty URL
                    .showImageOnFail(R.drawable.main_list_bigad)                    // 加载失败
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            imageLoader.displayImage(strImgSrc,imageView,options);
        }
        catch (Exception e)
        {
            LogUtil.i(e);
            imageView.setImageResource(R.drawable.main_list_bigad);
        }

      container.addView(imageView, 0);
        return imageView;
    }
}
