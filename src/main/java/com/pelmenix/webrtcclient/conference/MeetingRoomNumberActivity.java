/*
 * Shows a paged list of meeting rooms to pick from. P2pCallApi pages are parsed from JSON rows
 * into ParticipantInfo, with name and account as host, and added to the rooms list that
 * RoomAdapter displays. onCreate requests the first page. Later pages load when a scroll stops at
 * the bottom while currentPage is at most maxPage. Tapping a row returns that room under
 * AppConstants.meetingRoom with roomNumberResult and finishes.
 */
package com.pelmenix.webrtcclient.conference;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingRoomNumberActivity extends CCIBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener
{
    /**
     * The same list instance is given to RoomAdapter, so changing it and calling
     * notifyDataSetChanged refreshes the list.
     */
    private ArrayList<ParticipantInfo> rooms = new ArrayList<ParticipantInfo>();
    
    /**
     * The next page number to request. Each request reads it and then increments it.
     */
    private int currentPage = 1;
    
    /**
     * Stays at 100 until the first response replaces it with the page count the server reports.
     */
    private int maxPage = 100;
    
    /**
     * Stays true until the first scroll-triggered load. Until then, a successful response clears
     * rooms before adding rows.
     */
    private boolean isFirstPage = true;
    
    private ListView listView;
    private RoomAdapter adapter;
    private boolean isAtBottom;
    
    private void loadNextPage()
    {
        // The post-increment requests page 1 on the first call and leaves currentPage at 2.
        loadPage(currentPage++);
    }
    
    private void loadPage(final int page)
    {
        P2pCallApi.getTerminalList(page, new ApiCallbacks.ResponseCallback()
        {
            @Override
            public void onSuccess(Object resultEntry)
            {
                try
                {
                    JSONObject json = new JSONObject(resultEntry.toString());
                    // Assumes 10 rows per page, rounding up: a total of 23 gives 2.3, so 3 pages;
                    // a total of 0 gives 0.
                    maxPage = (int) Math.ceil(json.getInt("total") / 10.0f);
                    JSONArray jsonArray = json.getJSONArray("rows");
                    // An empty rows array leaves rooms and the list unchanged.
                    if (jsonArray.length() > 0)
                    {
                        List<ParticipantInfo> list = new ArrayList<ParticipantInfo>();
                        for (int index = 0; index < jsonArray.length(); ++index)
                        {
                            JSONObject jsonRow = (JSONObject) jsonArray.get(index);
                            ParticipantInfo info = new ParticipantInfo();
                            info.setName(jsonRow.getString("name"));
                            // The account is stored as the host, which MeetingRoomActivity uses to
                            // hang up.
                            info.setHost(jsonRow.getString("account"));
                            list.add(info);
                        }
                        // Rows are added only after the whole array parses. A JSONException
                        // partway through therefore adds none of that page.
                        if (isFirstPage)
                        {
                            rooms.clear();
                        }
                        rooms.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onFailure(String failMessage)
            {
                // Rewinds to the failed page, so the next scroll to the bottom requests it again.
                currentPage = page;
                Toast.makeText(MeetingRoomNumberActivity.this, failMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    private void initViews()
    {
        ImageView backImage = (ImageView) findViewById(R.id.back_image);
        backImage.setOnClickListener(this);
        TextView backText = (TextView) findViewById(R.id.back_text);
        backText.setOnClickListener(this);
        TextView okText = (TextView) findViewById(R.id.ok_text);
        okText.setOnClickListener(this);
        
        listView = (ListView) findViewById(R.id.meetingroom_list);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // The position indexes straight into rooms, because the adapter shows that list in
                // order.
                ParticipantInfo info = rooms.get(position);
                Intent data = new Intent();
                data.putExtra(AppConstants.meetingRoom, info);
                
                MeetingRoomNumberActivity.this.setResult(AppConstants.roomNumberResult, data);
                MeetingRoomNumberActivity.this.finish();
            }
        });
        
        adapter = new RoomAdapter(this, rooms);
        
        listView.setAdapter(adapter);
    }
    
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.back_image:
            case R.id.back_text:
                finish();
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        AppUtils.setFullScreenMode(this);
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_room_number);
        initViews();
        loadNextPage();
    }
    
    @Override
    public void onScroll(AbsListView view,
            int firstVisibleItem,
            int visibleItemCount,
            int totalItemCount)
    {
        // True when the last visible row is the last item. An empty list also counts, since 0 + 0
        // == 0.
        isAtBottom = (firstVisibleItem + visibleItemCount) == totalItemCount;
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Loads only when scrolling settles at the bottom. From then on isFirstPage is false, so
        // later pages add to rooms instead of replacing it.
        if (isAtBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        {
            isFirstPage = false;
            // For example, with maxPage 3 and currentPage 3, page 3 is requested and currentPage
            // becomes 4, which stops further loads.
            if (currentPage <= maxPage)
            {
                Log.d("Page", "mPage  " + currentPage);
                Log.d("Page", "maxPage  " + maxPage);
                loadPage(currentPage++);
            }
        }
    }
    
    /**
     * Shows each room's name from the shared list. The item id is the row position, and a null
     * list counts as empty.
     */
    private class RoomAdapter extends BaseAdapter
    {
        private Context context;
        private List<ParticipantInfo> items;
        
        public RoomAdapter(Context context, List<ParticipantInfo> items)
        {
            super();
            
            this.context = context;
            this.items = items;
        }
        
        @Override
        public int getCount()
        {
            if (this.items == null)
            {
                return 0;
            }
            
            return this.items.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return this.items.get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(int position, View view, ViewGroup parent)
        {
            ViewHolder holder = null;
            
            // A new row is inflated only when there is no recycled view. Its ViewHolder is stored
            // as the tag, so a reused row skips findViewById.
            if (null == view)
            {
                view = LayoutInflater.from(context).inflate(R.layout.item_meeting_room,
                        parent,
                        false);
                holder = new ViewHolder();
                
                holder.nameText = view.findViewById(R.id.meetingroom_name_text);
                
                view.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) view.getTag();
            }
            
            ParticipantInfo item = (ParticipantInfo) getItem(position);
            holder.nameText.setText(item.getName());
            
            return view;
        }
        
        private final class ViewHolder
        {
            TextView nameText;
        }
    }
    
}
