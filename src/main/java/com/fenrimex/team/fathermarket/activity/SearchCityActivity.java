/*
 * Lets the user pick a city from an indexed full list, a grid of hot cities or a text search.
 * initData fetches the full city list, flattens it into CityEntity items, hands them to the
 * indexable adapter and, once indexing finishes, to the hidden SearchCityFragment. Only then is
 * the search listener installed. Choosing a city in the list or the grid opens
 * SearchDistrictActivity with that city's name. The search fragment's visibility is shared state:
 * typing text shows it, and back or empty text hides it.
 */
package com.fenrimex.team.fathermarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrimex.team.basetools.view.MyGridView;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.adapter.CityAdapter;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.base.MyApplication;
import com.fenrimex.team.fathermarket.bean.CityEntity;
import com.fenrimex.team.fathermarket.bean.CityList;
import com.fenrimex.team.fathermarket.bean.CityListDao;
import com.fenrimex.team.fathermarket.bean.HotCityDao;
import com.fenrimex.team.fathermarket.event.ChangeSupplierIdEvent;
import com.fenrimex.team.fathermarket.fragment.SearchCityFragment;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.EntityWrapper;
import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

/**
 * 城市搜索
 */
public class SearchCityActivity extends BaseActivity {

    @BindView(R.id.indexableLayout)
    IndexableLayout indexableLayout;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.searchview)
    SearchView searchview;

    /**
     * Flattened city list built from the server response; it is set only after the city request
     * succeeds and is also given to the search fragment.
     */
    private List<CityEntity> mDatas;

    /**
     * Looked up in the layout by id search_fragment, so the layout must contain it. It starts
     * hidden and is only shown while the query has non-whitespace text.
     */
    private SearchCityFragment mSearchFragment;

    private CityAdapter adapter;
    @BindView(R.id.progress)
    FrameLayout progress;
    @BindView(R.id.gridView)
    MyGridView gridView;
    @BindView(R.id.location)
    TextView location;
    @BindView(R.id.layout_city)
    LinearLayout layoutCity;

    /**
     * Finishes the screen whenever a ChangeSupplierIdEvent is delivered to this subscriber; the
     * location tap in registerListener posts one.
     */
    @Subscribe
    public void onEventMainThread(ChangeSupplierIdEvent changeSupplierIdEvent) {
        finish();
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {

    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_search_city);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        // The current location label joins the "cCity" and "cDis" values from sp, each defaulting
        // to empty.
        location.setText(sp.getString("cCity", "") + sp.getString("cDis", ""));
        adapter = new CityAdapter(this);
        mSearchFragment = (SearchCityFragment) getSupportFragmentManager().findFragmentById(R.id.search_fragment);
        indexableLayout.setAdapter(adapter);
        // Hiding the fragment at start means the indexed list is what the user first sees.
        getSupportFragmentManager().beginTransaction().hide(mSearchFragment).commit();
    }

    @Override
    protected void initData() {
        dialog.show();
        ApiServiceSupport.getInstance().getUserAction().cityList().enqueue(new WrapperCallback<CityListDao>() {
            @Override
            public void onHttpFailed(String message) {
                dialog.dismiss();
                showFailedToast(message);
            }

            @Override
            public void onSuccess(CityListDao cityListDao, Response response) {
                dialog.dismiss();
                mDatas = initDatas(cityListDao.getEntity());
                indexableLayout.setCompareMode(0);
                // The search fragment gets its data only in onFinished, after the adapter has
                // indexed the list.
                adapter.setDatas(mDatas, new IndexableAdapter.IndexCallback<CityEntity>() {
                    @Override
                    public void onFinished(List<EntityWrapper<CityEntity>> datas) {
                        mSearchFragment.bindDatas(mDatas);
                    }
                });


                indexableLayout.setOverlayStyle_Center();
                adapter.setOnItemTitleClickListener(new IndexableAdapter.OnItemTitleClickListener() {
                    @Override
                    public void onItemClick(View v, int currentPosition, String indexTitle) {

                    }
                });
                // The query listener is installed only after the list loads, so typing before then
                // neither shows the fragment nor filters anything.
                initSearch();
            }

            @Override
            public void onFailed(int code, String message) {
                dialog.dismiss();
                showFailedToast(message);
            }
        });

        // This runs alongside the city-list request and does not touch the dialog, so it can
        // finish in either order.
        ApiServiceSupport.getInstance().getUserAction().hotCity().enqueue(new WrapperCallback<HotCityDao>() {
            @Override
            public void onHttpFailed(String message) {
                showFailedToast(message);
            }

            @Override
            public void onSuccess(final HotCityDao hotCityDao, Response response) {
                MyAdapter myAdapter = new MyAdapter(hotCityDao.getEntity());
                gridView.setAdapter(myAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(SearchCityActivity.this, SearchDistrictActivity.class);
                        // The clicked position is looked up in the response list directly, because
                        // MyAdapter.getItem always returns null.
                        intent.putExtra("city", hotCityDao.getEntity().get(position).city);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailed(int code, String message) {
                showFailedToast(message);
            }
        });
    }

    @Override
    protected void registerListener() {
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared supplier id, then posts an event carrying an empty id.
                MyApplication.Supplier_id = "";
                EventBus.getDefault().post(new ChangeSupplierIdEvent(""));

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<CityEntity>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, CityEntity entity) {
                // Items whose originalPosition is negative are ignored; only non-negative ones
                // open the district screen.
                if (originalPosition >= 0) {
                    Intent intent = new Intent(SearchCityActivity.this, SearchDistrictActivity.class);
                    Log.e("city", entity.getName());
                    intent.putExtra("city", entity.getName());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Flattens each group's children in order. For example, groups with 3 and 4 children give 7
     * entities, with the group entries themselves dropped. An empty input gives an empty list.
     */
    private List<CityEntity> initDatas(List<CityList> cityLists) {
        List<CityEntity> data = new ArrayList<>();
        for (CityList cityList : cityLists) {
            for (CityList.City city : cityList.children) {
                data.add(new CityEntity(city.id, city.name));
            }
        }
        return data;
    }

    private void initSearch() {
        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Trimming only decides visibility: "  " hides the fragment, yet the untrimmed
                // text is still passed to bindQueryText below.
                if (s.trim().length() > 0) {
                    if (mSearchFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction().show(mSearchFragment).commit();
                    }
                } else {
                    if (!mSearchFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction().hide(mSearchFragment).commit();
                    }
                }
                mSearchFragment.bindQueryText(s);
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While search results are visible, back clears the query and hides them instead of
        // leaving the screen.
        if (!mSearchFragment.isHidden()) {
            searchview.setQuery(null, false);
            getSupportFragmentManager().beginTransaction().hide(mSearchFragment).commit();
        }else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base onCreate, binding the views again to the layout set in loadXml.
        ButterKnife.bind(this);
    }


    /**
     * Caches the title view of each grid cell so recycled cells skip findViewById.
     */
    class ViewHolder {
        public TextView title;
    }

    private class MyAdapter extends BaseAdapter {
        private List<HotCityDao.HotCity> datas = new ArrayList<>();

        public MyAdapter(List<HotCityDao.HotCity> hotCities) {
            datas = hotCities;
        }

        @Override
        public int getCount() {
            // A null list from the response counts as zero cells rather than throwing.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // A cell is inflated only when there is no recycled view; otherwise the holder
                // stored in its tag is reused.
                convertView = View.inflate(SearchCityActivity.this, R.layout.item_hot_city, null);
                viewHolder = new ViewHolder();
                viewHolder.title = convertView.findViewById(R.id.title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.title.setText(datas.get(position).city);

            return convertView;
        }


    }


}
