package com.midanor.dtcard;

import static com.midanor.testing.MainThread.await;
import static com.midanor.testing.ModuleScreens.click;
import static com.midanor.testing.ModuleScreens.count;
import static com.midanor.testing.ModuleScreens.linked;
import static com.midanor.testing.ModuleScreens.row;
import static com.midanor.testing.ModuleScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midanor.dtcard.activity.CardActivity;
import com.midanor.dtcard.activity.ChooseCardActivity;
import com.midanor.dtrouter.Routers;
import com.midanor.testing.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {

    /** The card rows of the wallet and the add tile after them. */
    private static RecyclerView walletRows(CardActivity wallet) {
        return row(wallet.findViewById(R.id.rv_card), 0).findViewById(R.id.rv_item);
    }

    /** Taps the card type with this name in the chooser; the intent it starts, if any. */
    private static Intent tapType(ChooseCardActivity chooser, String name) {
        RecyclerView types = chooser.findViewById(R.id.rv_card);
        for (int i = 0; i < count(types); i++) {
            if (name.equals(text(row(types, i), R.id.tv_card))) {
                click(row(types, i));
            }
        }
        return shadowOf(chooser).getNextStartedActivity();
    }

    @Test
    public void listsTheUsersCardsAndAddsOneThroughTheIssuersPage() throws Exception {
        StubBackend.logIn("13800000001", 2);

        // a service link opens the wallet
        Intent link = linked("hnzwfw://Card", CardActivity.class);
        ActivityController<CardActivity> controller = Robolectric.buildActivity(CardActivity.class, link).setup();
        CardActivity wallet = controller.get();
        await("the user's card", () -> count(wallet.findViewById(R.id.rv_card)) == 1 && count(walletRows(wallet)) == 2);
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.ll_notEmpty).getVisibility());

        // the add tile after the cards opens the card types
        click(row(walletRows(wallet), 1).findViewById(R.id.ll_add));
        Intent choose = shadowOf(wallet).getNextStartedActivity();
        ChooseCardActivity chooser = Robolectric.buildActivity(ChooseCardActivity.class, choose).setup().get();
        await("the card types", () -> count(chooser.findViewById(R.id.rv_card)) == 4);

        // a card the user holds is not added twice
        assertEquals(null, tapType(chooser, "电子社保卡"));
        assertEquals("已经添加", ShadowToast.getTextOfLatestToast());

        // another opens its issuer's page with the card and the user
        Intent issuer = tapType(chooser, "医保电子凭证");
        String raw = issuer.getStringExtra(Routers.KEY_RAW_URL);
        Uri page = Uri.parse(raw.substring(raw.indexOf("url=") + 4));
        assertEquals("YBK", page.getQueryParameter("cardCode"));
        assertTrue(page.getPath().endsWith("/h5/card/YBK"));
        // the issuer's page binds the card for the user it was opened for
        StubBackend.post(8006, "/app_api/card/bindCard", "{\"token\":\"" + page.getQueryParameter("token")
                + "\",\"cardCode\":\"" + page.getQueryParameter("cardCode") + "\"}");

        // back in the wallet: two cards and the add tile
        controller.pause().resume();
        await("the added card", () -> count(walletRows(wallet)) == 3);
    }
}
