/*
 * Home fragment that wires twenty image tiles and a back button to navigation targets taken from a
 * menu tree loaded asynchronously. loadMenu and the fallback in onClick both run GetMenuByCid and
 * append each returned top-level menu's son list to menus, giving one child list per group in the
 * returned order. onClick maps each tile to a fixed group and position and hands that item to
 * Skip.toActivity. Until menus has content, a click only starts a load. init must run first, since
 * it looks up the views and registers the listeners.
 */
package tsou;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import base.Skip;
import base.bean.Menu;
import base.details.NewsDetails;
import base.fragment.AbstractHomeFragment;
import base.interfaces.Callback;
import base.task.GetMenuByCid;

import java.util.ArrayList;

import tsou.jiangsuwang.activity.R;
import tsou.notification.TsouNotificationService;

public class HomeFragment extends AbstractHomeFragment implements View.OnClickListener {

    private ImageView v1, v2, v3, v4, v5, v6, v7, v8, v9, v10, v11, v12, v13,
            v14, v15, v16, v17, v18, v19, v20;

    private ImageView back;

    /**
     * The outer index is the group and the inner index is the item. Nothing here clears it, so
     * each completed load appends its groups after those already present, while onClick reads only
     * the first four.
     */
    ArrayList<ArrayList<Menu>> menus = new ArrayList<ArrayList<Menu>>();

    @Override
    protected void init() {
        super.init();
        // Starts the notification service with the intent that getPendingIntent builds from these
        // arguments, including MainActivity and NewsDetails; this happens on every init call.
        getActivity().startService(TsouNotificationService.getPendingIntent(getActivity(), "1037", MainActivity.class, NewsDetails.class, true));

        // Views are looked up in mainView from the base class. A missing id makes findViewById
        // return null and the following setOnClickListener call throw.
        back = (ImageView) mainView.findViewById(R.id.back);
        back.setOnClickListener(this);

        v1 = (ImageView) mainView.findViewById(R.id.iv1);
        v2 = (ImageView) mainView.findViewById(R.id.iv2);
        v3 = (ImageView) mainView.findViewById(R.id.iv3);
        v4 = (ImageView) mainView.findViewById(R.id.iv4);
        v5 = (ImageView) mainView.findViewById(R.id.iv5);
        v6 = (ImageView) mainView.findViewById(R.id.iv6);
        v7 = (ImageView) mainView.findViewById(R.id.iv7);
        v8 = (ImageView) mainView.findViewById(R.id.iv8);
        v9 = (ImageView) mainView.findViewById(R.id.iv9);
        v10 = (ImageView) mainView.findViewById(R.id.iv10);
        v11 = (ImageView) mainView.findViewById(R.id.iv11);
        v12 = (ImageView) mainView.findViewById(R.id.iv12);
        v13 = (ImageView) mainView.findViewById(R.id.iv13);
        v14 = (ImageView) mainView.findViewById(R.id.iv14);
        v15 = (ImageView) mainView.findViewById(R.id.iv15);
        v16 = (ImageView) mainView.findViewById(R.id.iv16);
        v17 = (ImageView) mainView.findViewById(R.id.iv17);
        v18 = (ImageView) mainView.findViewById(R.id.iv18);
        v19 = (ImageView) mainView.findViewById(R.id.iv19);
        v20 = (ImageView) mainView.findViewById(R.id.iv20);
        // All tiles share this fragment as their listener, and onClick tells them apart by view
        // id.
        v1.setOnClickListener(this);
        v2.setOnClickListener(this);
        v3.setOnClickListener(this);
        v4.setOnClickListener(this);
        v5.setOnClickListener(this);
        v6.setOnClickListener(this);
        v7.setOnClickListener(this);
        v8.setOnClickListener(this);
        v9.setOnClickListener(this);
        v10.setOnClickListener(this);
        v11.setOnClickListener(this);
        v12.setOnClickListener(this);
        v13.setOnClickListener(this);
        v14.setOnClickListener(this);
        v15.setOnClickListener(this);
        v16.setOnClickListener(this);
        v17.setOnClickListener(this);
        v18.setOnClickListener(this);
        v19.setOnClickListener(this);
        v20.setOnClickListener(this);

    }

    @Override
    protected void loadMenu() {
        Callback<ArrayList<Menu>> callback = new Callback<ArrayList<Menu>>() {

            @Override
            public void onFinish(ArrayList<Menu> t) {
                // Null or empty results leave menus untouched. Otherwise each top-level item adds
                // its son list as one group; for example, three top-level menus yield groups 0 to
                // 2.
                if (t == null || t.isEmpty())
                    return;
                for (int i = 0; i < t.size(); i++) {
                    menus.add(t.get(i).son);
                }
            }
        };
        addClosable(new GetMenuByCid(callback).execute());

    }

    @Override
    public void onClick(View arg0) {
        // Menus not loaded yet: load them instead of navigating
        if (menus == null || menus.isEmpty()) {
            // Same callback as in loadMenu. The click that triggers it is dropped, so the user
            // must tap again once the data has arrived.
            Callback<ArrayList<Menu>> callback = new Callback<ArrayList<Menu>>() {

                @Override
                public void onFinish(ArrayList<Menu> t) {
                    if (t == null || t.isEmpty())
                        return;
                    for (int i = 0; i < t.size(); i++) {
                        menus.add(t.get(i).son);
                    }
                }
            };
            addClosable(new GetMenuByCid(callback).execute());

        } else {
            // The back button is handled inside this branch as well, so it too only starts a load
            // while menus is empty.
            switch (arg0.getId()) {
                case R.id.back:
                    // SECOND defaults to true when absent, so only an explicit false opens
                    // MoreActivity. CLEAR_TOP closes the activities above an existing instance of
                    // the target in the task.
                    if (getActivity().getIntent().getBooleanExtra("SECOND", true))
                        startActivity(new Intent(getActivity(), SecondActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    else
                        startActivity(new Intent(getActivity(), MoreActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    break;
                // Tiles iv1 to iv8 read items 0 to 7 of group 0. The fixed indexes need at least 8
                // items in group 0 and 4 in each of groups 1 to 3, otherwise get throws
                // IndexOutOfBoundsException.
                case R.id.iv1:
                    Skip.toActivity(getActivity(), menus.get(0).get(0));
                    break;
                case R.id.iv2:
                    Skip.toActivity(getActivity(), menus.get(0).get(1));
                    break;
                case R.id.iv3:
                    Skip.toActivity(getActivity(), menus.get(0).get(2));
                    break;
                case R.id.iv4:
                    Skip.toActivity(getActivity(), menus.get(0).get(3));
                    break;
                case R.id.iv5:
                    Skip.toActivity(getActivity(), menus.get(0).get(4));
                    break;
                case R.id.iv6:
                    // Only tile iv6 uses the overload with an extra true argument.
                    Skip.toActivity(getActivity(), menus.get(0).get(5), true);
                    break;
                case R.id.iv7:
                    Skip.toActivity(getActivity(), menus.get(0).get(6));
                    break;
                case R.id.iv8:
                    Skip.toActivity(getActivity(), menus.get(0).get(7));
                    break;
                case R.id.iv9:
                    Skip.toActivity(getActivity(), menus.get(1).get(0));
                    break;
                // Group 1 is not read in order: iv10 opens item 2 and iv11 opens item 1.
                case R.id.iv10:
                    Skip.toActivity(getActivity(), menus.get(1).get(2));
                    break;
                case R.id.iv11:
                    Skip.toActivity(getActivity(), menus.get(1).get(1));
                    break;
                case R.id.iv12:
                    Skip.toActivity(getActivity(), menus.get(1).get(3));
                    break;
                case R.id.iv13:
                    Skip.toActivity(getActivity(), menus.get(2).get(0));
                    break;
                case R.id.iv14:
                    Skip.toActivity(getActivity(), menus.get(2).get(1));
                    break;
                case R.id.iv15:
                    Skip.toActivity(getActivity(), menus.get(2).get(2));
                    break;
                case R.id.iv16:
                    Skip.toActivity(getActivity(), menus.get(2).get(3));
                    break;
                case R.id.iv17:
                    Skip.toActivity(getActivity(), menus.get(3).get(0));
                    break;
                case R.id.iv18:
                    Skip.toActivity(getActivity(), menus.get(3).get(1));
                    break;
                case R.id.iv19:
                    Skip.toActivity(getActivity(), menus.get(3).get(2));
                    break;
                case R.id.iv20:
                    Skip.toActivity(getActivity(), menus.get(3).get(3));
                    break;
            }
        }
    }

}
