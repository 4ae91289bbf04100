/*
 * Drives the receiving-address screens against the stub backend through one address's whole life.
 * The address is added through EditAddressActivity while the form's error toasts are checked, then
 * edited, made the default and deleted. After each change the list is paused and resumed so it
 * loads again. await then waits until the expected row appears or goes. rowOf finds a row by the
 * end of its address text, and save returns the toast a save gives.
 */
package com.midanor.dtaddress;

import static com.midanor.testing.MainThread.await;
import static com.midanor.testing.ModuleScreens.click;
import static com.midanor.testing.ModuleScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.dtaddress.activity.EditAddressActivity;
import com.midanor.dtaddress.activity.ReceivingAddressActivity;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.AddressInfo;
import com.midanor.dtrouter.Routers;
import com.midanor.testing.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReceivingAddressActivityTest {

    /**
     * The detail ends the address line, so rowOf finds the row by it.
     */
    private static final String DETAIL = "文化路88号院3号楼";

    /** The list's row whose address ends with detail, or null. */
    private static View rowOf(ReceivingAddressActivity list, String detail) {
        ListView rows = list.findViewById(R.id.lv_receiving_address);
        // The adapter is checked on each pass because it stays null until the list has loaded.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter, with no convert view, so its text can be
            // read.
            View row = rows.getAdapter().getView(i, null, rows);
            if (text(row, R.id.tv_address).endsWith(detail)) {
                return row;
            }
        }
        return null;
    }

    private static EditAddressActivity editor(Intent intent) {
        return Robolectric.buildActivity(EditAddressActivity.class, intent).setup().get();
    }

    private static void type(EditAddressActivity editor, int id, String text) {
        ((TextView) editor.findViewById(id)).setText(text);
    }

    /** Saves; the toast it gives. */
    private static String save(EditAddressActivity editor) {
        Tools.mToast = null;
        click(editor.findViewById(R.id.tv_right));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void addsEditsMakesDefaultAndDeletesAnAddressAndTheFormSaysWhatIsWrong() throws Exception {
        // Logs the stub backend in as this user before any screen loads addresses.
        StubBackend.logIn("13800000001", 2);
        ReceivingAddressActivity from = Robolectric.buildActivity(ReceivingAddressActivity.class).setup().get();
        // The router must resolve the route; the list activity it started is then built from that
        // intent.
        assertTrue(Routers.open(from, "router://ReceivingAddressActivity"));
        ActivityController<ReceivingAddressActivity> controller =
                Robolectric.buildActivity(ReceivingAddressActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        ReceivingAddressActivity list = controller.get();
        ListView rows = list.findViewById(R.id.lv_receiving_address);
        await("the addresses", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // The row count before adding, used to check that one row is added and later removed.
        int before = rows.getAdapter().getCount();

        // a new address: region from the picker over the server's tree
        click(list.findViewById(R.id.tv_right));
        EditAddressActivity add = editor(shadowOf(list).getNextStartedActivity());
        // The picker opens only once the region tree has arrived, so the click is repeated until a
        // dialog shows.
        await("the region tree", () -> {
            click(add.findViewById(R.id.rl_sheng_shi_xian));
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup bar = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // In the picker's bar, the third child of the first child is clicked to accept the choice.
        // The region text must then hold all three chosen levels.
        click(((ViewGroup) bar.getChildAt(0)).getChildAt(2));
        assertEquals("河南省郑州市中原区", text(add.getWindow().getDecorView(), R.id.tv_sheng_shi_xian));
        type(add, R.id.et_street, "建设路街道");
        type(add, R.id.tv_postcode, "450000");
        type(add, R.id.et_address, DETAIL);
        type(add, R.id.et_phone, "13912345678");
        // Without a name the form reports incomplete input. Next, a seven-digit phone gets the
        // phone format toast, and a three-character detail gets the length toast.
        assertEquals("您的地址输入不全，请仔细检查", save(add));
        type(add, R.id.et_user_name, "李娜");
        type(add, R.id.et_phone, "1391234");
        assertEquals("您输入的手机号格式不对，请重新输入", save(add));
        type(add, R.id.et_phone, "13912345678");
        type(add, R.id.et_address, "文化路");
        assertEquals("详细地址不要少于5个字符", save(add));
        type(add, R.id.et_address, DETAIL);
        // With every field valid, the save goes through and the editor finishes.
        save(add);
        await("the saved address", add::isFinishing);

        // Pausing and resuming the list makes it load again, now with the new row.
        controller.pause().resume();
        await("the new row", () -> rowOf(list, DETAIL) != null);
        assertEquals(before + 1, rows.getAdapter().getCount());

        // edit it
        click(rowOf(list, DETAIL).findViewById(R.id.ll_edit));
        EditAddressActivity edit = editor(shadowOf(list).getNextStartedActivity());
        // The editor opens already filled with the saved address.
        assertEquals("李娜", text(edit.getWindow().getDecorView(), R.id.et_user_name));
        type(edit, R.id.et_address, DETAIL + "2单元");
        save(edit);
        await("the changed address", edit::isFinishing);
        controller.pause().resume();
        await("the changed row", () -> rowOf(list, DETAIL + "2单元") != null);

        // make it the default: once the server has answered, the list loaded again shows it first
        click(rowOf(list, DETAIL + "2单元").findViewById(R.id.iv_set_default_address));
        // The new row sits at index before, the last of before + 1 rows. Its isDefault turns 1
        // once the server answers.
        await("the server's answer", () -> ((AddressInfo.DataBean) rows.getAdapter().getItem(before)).getIsDefault() == 1);
        controller.pause().resume();
        // After the reload, the default address is the first row.
        await("the new default first", () -> text(rows.getAdapter().getView(0, null, rows), R.id.tv_address)
                .endsWith(DETAIL + "2单元"));

        // delete it, confirmed
        click(rowOf(list, DETAIL + "2单元").findViewById(R.id.ll_delete));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Deleting asks first; the positive button confirms it.
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        await("the row gone", () -> rowOf(list, DETAIL + "2单元") == null);
        assertEquals(before, rows.getAdapter().getCount());
    }
}
