/*
 * Final step of a region picker: it lists the areas of one city and records the chosen one.
 * onCreate reads the mode type, city name and city id from the intent, loads that city's areas
 * from PublicDataBaseManager and shows their names under the city title. A tap stores the area id
 * and name in one of three static field pairs on Common, chosen by type. It then finishes the
 * address-info and city screens through their static instance references and closes itself.
 */
package com.elmetec.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.AreaInfo;
import com.elmetec.db.PublicDataBaseManager;
import com.elmetec.util.Common;

import java.util.List;

public class AreaActivity extends BaseActivity implements OnClickListener,OnItemClickListener
{
    
    private ImageView back;
    private TextView title_name;
    private String province;
    private int provinceId;
    private String city;
    private int cityId;
    private ListView pro_listview;
    private PublicDataBaseManager manager;
    private MyAdapter adapter;
    private List<AreaInfo> areaInfo;
    /**
     * Selects which Common fields receive the result: 1 sets areaId/areaName, 2 sets the _new pair
     * and 3 sets the _update pair.
     */
    private int type;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        LetterApplication.addActivity(this);
        Bundle bundle =this.getIntent().getExtras();
        type = bundle.getInt("type");
        province =bundle.getString("province");
        provinceId =bundle.getInt("provinceId");
        city = bundle.getString("city");
        cityId = bundle.getInt("cityId");
        manager = PublicDataBaseManager.getInstance(AreaActivity.this);
        // Areas are loaded once for the given city id and not reloaded while the screen is open.
        areaInfo = manager.getAreaInfo(cityId);
        initView();
    }
    
    private void initView()
    {
        back = (ImageView)findViewById(R.id.title_img);
        title_name = (TextView)findViewById(R.id.title_name);
        pro_listview = (ListView)findViewById(R.id.pro_listview);
        title_name.setText(city);
        back.setOnClickListener(this);
        adapter =new MyAdapter(AreaActivity.this, areaInfo);
        pro_listview.setAdapter(adapter);
        pro_listview.setOnItemClickListener(this);
        
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        
        case R.id.title_img:
            finish();
            break;
        
        default:
            break;
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        // Only types 1, 2 and 3 react; any other value makes the tap do nothing. Each branch needs
        // AddressInfoActivity.instance and CityActivity.instance to be set, because it calls
        // finish on them directly.
        if(type ==1)
        {
            AreaInfo areaInfo2 = areaInfo.get(position);
            Common.areaId = areaInfo2.getAreaId();
            Common.areaName =areaInfo2.getAreaName();
            AddressInfoActivity.instance.finish();
            CityActivity.instance.finish();
            finish();
        }
        if(type ==2)
        {
            AreaInfo areaInfo2 = areaInfo.get(position);
            Common.areaId_new = areaInfo2.getAreaId();
            Common.areaName_new =areaInfo2.getAreaName();
            AddressInfoActivity.instance.finish();
            CityActivity.instance.finish();
            finish();
        }
        if(type ==3)
        {
            AreaInfo areaInfo2 = areaInfo.get(position);
            Common.areaId_update = areaInfo2.getAreaId();
            Common.areaName_update =areaInfo2.getAreaName();
            AddressInfoActivity.instance.finish();
            CityActivity.instance.finish();
            finish();
        }
        
    }
    
    /**
     * Adapter over the area list. getItem returns the position rather than the AreaInfo, so
     * onItemClick reads areaInfo by index instead.
     */
    class MyAdapter extends BaseAdapter{
        private Context mContext;  
        private List<AreaInfo>mList;
        private LayoutInflater mInflater;
        public MyAdapter(Context context ,List<AreaInfo>areaInfo)
        {
            this.mContext =context;
            this.mList=areaInfo;
            mInflater=LayoutInflater.from(context);
        }
        
        @Override
        public int getCount()
        {
            return mList.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return position;
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // Recycles row views: a new row inflates item_province and caches its TextView in a
            // ViewHolder tag, while a reused row reads the tag back.
            if(convertView==null)
            {
                convertView=mInflater.inflate(R.layout.item_province, null);
                holder= new ViewHolder();
                holder.province = (TextView)convertView.findViewById(R.id.tv_province);
                convertView.setTag(holder);
            }else{
                holder =(ViewHolder)convertView.getTag();
            }
            AreaInfo areaInfo = mList.get(position);
            holder.province.setText(areaInfo.getAreaName());
            return convertView;
        }
    }
    
    /**
     * Holds the name view of one row so getView skips findViewById on reuse.
     */
    class ViewHolder
    {
        TextView province;
    }
}
