package com.midanor.hngovernment;

import static com.midanor.testing.MainThread.await;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.utils.RetrofitUtil;
import com.midanor.hngovernment.activity.MainActivity;
import com.midanor.hngovernment.fragment.FindFragment;
import com.midanor.hngovernment.fragment.PeopleFragment;
import com.midanor.hngovernment.fragment.SubjectFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import retrofit2.Retrofit;

/** With the server down, each tab says so in the app's own words, and nothing crashes. */
@RunWith(RobolectricTestRunner.class)
public class ServerDownTest {

    /** The server address setting names a host of this machine where no server listens. */
    @Before
    public void noServerThere() throws Exception {
        forgetClients();
        DataRepository.sDefaultIP = "http://127.0.0.2";
        DataRepository.sWeatherIP = "http://127.0.0.2:8090";
    }

    /** RetrofitUtil builds its clients once, on the addresses of the time; the next test's App sets them again. */
    @After
    public void forgetClients() throws Exception {
        for (Field field : RetrofitUtil.class.getDeclaredFields()) {
            if (field.getType() == Retrofit.class) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    @Test
    public void eachTabShowsTheNetworkErrorAndNothingCrashes() throws Exception {
        MainActivity main = StartScreens.open("419900", "河南省");
        for (int tab : new int[] {R.id.rb_people, R.id.rb_work, R.id.rb_mine, R.id.rb_home}) {
            ShadowToast.reset();
            StartScreens.tab(main, tab);
            await("the network error on the tab", () -> ShadowToast.showedToast(StartScreens.NET_ERROR));
        }
        PeopleFragment people = StartScreens.fragment(main.getSupportFragmentManager(), PeopleFragment.class);
        assertEquals(View.VISIBLE, people.getView().findViewById(R.id.ll_empty).getVisibility());
        FindFragment find = StartScreens.fragment(main.getSupportFragmentManager(), FindFragment.class);
        SubjectFragment subjects = StartScreens.fragment(find.getChildFragmentManager(), SubjectFragment.class);
        assertEquals(View.VISIBLE, subjects.getView().findViewById(R.id.ll_empty).getVisibility());
    }
}
