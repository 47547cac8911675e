/*
 * Lists the public fields of TestCommon as on/off rows and toggles them by calling matching
 * methods through reflection. onCreate binds the list, then loadFields creates a TestCommon
 * instance, gathers its public methods and fields, and builds one ToggleItem per field, reading
 * boolean values. loadFields must run before bindAdapter, because the adapter is created around
 * itemList. A tap flips the row's flag, invokes the first public method whose name contains the
 * field's name with the new value, and restores the old flag if that call throws.
 */
package com.brivetor.common.activity.mytest;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivetor.util.Logger;
import com.brivetor.util.adapter.CommonAdapter;
import com.brivetor.util.adapter.ViewHolder;
import com.brivetor.common.R;
import com.brivetor.common.constant.TestCommon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class TestCommonActivity
        extends Activity {

    private ListView listView;

    /**
     * One item per public field, at the same index as in fields; the click handler relies on this
     * to map a row position to a field name.
     */
    private ArrayList<ToggleItem> itemList;//数据集

    private CommonAdapter<ToggleItem> adapter;

    private Field[] fields;

    private Method[] methods;

    private Class targetClass;

    /**
     * Stays null if newInstance fails; invoke with a null target then works only for static
     * methods, and anything it throws is caught in the click handler.
     */
    private Object targetInstance;

    private String tag = "TestCommonActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_test);

        bindViews();
        loadFields();
        bindAdapter();
    }

    private void bindViews() {

        listView = (ListView) findViewById(R.id.list_view);

    }

    private void bindAdapter() {

        // The adapter is built once; later calls only refresh it.
        if (adapter == null) {
            adapter = new CommonAdapter<ToggleItem>(TestCommonActivity.this, itemList, R.layout.item_list_boolean_text) {
                @Override
                public void convert(ViewHolder helper, ToggleItem item) {
                    TextView nameTv = (TextView) helper.getView(R.id.tv_name);
                    TextView imageView = (TextView) helper.getView(R.id.image_view);
                    nameTv.setText(item.name);
                    // An enabled flag shows 已开启 on red, and a disabled one shows 已关闭 on blue.
                    if (item.flag) {
                        imageView.setText("已开启");
                        imageView.setBackgroundColor(getResources().getColor(R.color.red));
                    } else {
                        imageView.setText("已关闭");
                        imageView.setBackgroundColor(getResources().getColor(R.color.blue));
                    }
                }
            };

            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    boolean checked = itemList.get(position).flag;
                    // The flag is flipped before the lookup so that the new value is passed to the
                    // method; the catch block below puts the old value back.
                    itemList.get(position).flag = !checked;

                    String name = fields[position].getName();

                    if (methods != null) {
                        try {

                            for (int i = 0; i < methods.length; i++) {
                                Method method = methods[i];
                                String methodName = method.getName();
                                Logger.debug(tag, "onItemClick: methodName = " + methodName);
                                if (!TextUtils.isEmpty(methodName)) {
                                    // Matches by substring, in the order getMethods returns, which
                                    // is not fixed. If several method names contain the field
                                    // name, which one runs is not determined.
                                    if (methodName.contains(name)) {

                                        method.setAccessible(true);

                                        Boolean B = new Boolean(itemList.get(position).flag);

                                        // The Boolean is unboxed for a boolean parameter. A method
                                        // with a different signature throws, which is caught below
                                        // and reverts the flag.
                                        method.invoke(targetInstance,B);

                                        break;
                                    }

                                }
                            }

                            Logger.debug(tag, "onItemClick: " + TestCommon.IsFree +",,mGetList.get(position).flag = "+itemList.get(position).flag);

                        } catch (Exception e) {
                            itemList.get(position).flag = checked;
                            e.printStackTrace();
                        }

                        // Redraws both after a successful call and after a revert, but only when
                        // methods is non-null.
                        adapter.notifyDataSetChanged();
                    }

                }
            });

        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadFields() {

        targetClass = TestCommon.class;

        try {
            // newInstance needs an accessible no-argument constructor; on failure the error is
            // printed and targetInstance stays null.
            targetInstance = targetClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // getMethods and getFields return only public members, inherited ones included.
        methods = targetClass.getMethods();

        fields = targetClass.getFields();


        if (fields != null) {
            itemList = new ArrayList<>();

            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                ToggleItem item = new ToggleItem();
                item.name = field.getName();

                try {
                    String type = field.getType().getName();

                    // Only boolean fields are read. Fields of other types still get a row, but
                    // their flag is never read from the field.
                    if (type.equals("boolean")) {

                        // For a static field the object argument is ignored, so this reads the
                        // class-wide value.
                        boolean value = field.getBoolean(field.getName());
                        item.flag = value;
                    }

                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                itemList.add(item);
            }
        }

    }
}
