/*
 * Drives the invoice list opened from the personal centre, with the stub HotelServer behind it.
 * rows turns every laid-out row into title, type and a star for the chosen invoice, so a whole
 * list state fits in one string. edit taps into InvoiceEdit, fills it or only presses a button,
 * then resumes the list. The test adds a personal invoice, turns it into a company one, deletes
 * another and chooses the no-invoice row, checking the rows and the server's stored invoices after
 * each step.
 */
package com.zennerio.newbingdiankong.activity;

import static com.zennerio.newbingdiankong.AppTesting.until;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.AppTesting;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import stub.HotelServer;

@RunWith(RobolectricTestRunner.class)
public class InvoiceListTest {

	/** Each row as shown: title, type and "*" when it is the chosen one. */
	static String rows(ListView list) {
		StringBuilder shown = new StringBuilder();
		// It iterates the ListView's children, not its adapter, so only rows laid out within the
		// list's height are read.
		for (int i = 0; i < list.getChildCount(); i++) {
			ImageView mark = (ImageView) list.getChildAt(i).findViewById(R.id.invoicechioce_useImage);
			shown.append(((TextView) list.getChildAt(i).findViewById(R.id.invoicechioce_text)).getText())
					.append(((TextView) list.getChildAt(i).findViewById(R.id.invoicechioce_invoicetype)).getText())
					.append(Shadows.shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.invoiceuse ? "*" : "")
					.append(';');
		}
		return shown.toString();
	}

	/** Taps a part of a row, then the button on the invoice screen it opens, and comes back to the list. */
	static void edit(ActivityController<InvoiceList> list, View tap, String title, int typeButton, int button)
			throws Exception {
		tap.performClick();
		// The list is paused before the started InvoiceEdit is taken, and resumed only after that
		// screen finishes; the assertions that follow each edit show the rows changed by then.
		list.pause();
		InvoiceEdit edit = AppTesting.next(InvoiceEdit.class);
		// A null title skips the form, so only button is tapped and typeButton goes unused; this
		// is why the delete call passes 0.
		if (title != null) {
			((EditText) edit.findViewById(R.id.invoiceedit_editTitle)).setText(title);
			((EditText) edit.findViewById(R.id.invoiceedit_editAddress)).setText("上海市人民路2号");
			edit.findViewById(typeButton).performClick();
		}
		edit.findViewById(button).performClick();
		until(edit::isFinishing);
		list.resume();
		until(() -> true);
	}

	@Test
	public void thePersonalCentreAddsEditsDeletesAndChoosesNoInvoice() throws Exception {
		HotelServer server = AppTesting.server();
		AppTesting.login(AppTesting.MEMBER);
		FillTheOrderTest.invoices();
		PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		centre.findViewById(R.id.center_invoice).performClick();
		ActivityController<InvoiceList> list = Robolectric.buildActivity(InvoiceList.class,
				Shadows.shadowOf(centre).getNextStartedActivity()).setup();
		ListView rows = (ListView) list.get().findViewById(R.id.invoicelist_list);
		// The rows are 无需发票, the chosen company invoice and a personal one, then a row with empty
		// title and type and no star, which is the row tapped next to add one.
		assertEquals("无需发票;示例公司公司发票*;张伟个人发票;;", rows(rows));

		// Saving the blank fourth row through otherButton adds 李四 as a personal invoice and makes
		// it the chosen one.
		edit(list, rows.getChildAt(3), "李四", R.id.invoiceedit_singleInvoice, R.id.otherButton);
		assertEquals("无需发票;示例公司公司发票;张伟个人发票;李四个人发票*;;", rows(rows));
		edit(list, rows.getChildAt(3).findViewById(R.id.invoicechioce_toEdit), "李四商行", R.id.invoiceedit_companyInvoice,
				R.id.otherButton);
		assertEquals("无需发票;示例公司公司发票;张伟个人发票;李四商行公司发票*;;", rows(rows));
		JSONArray invoices = server.data.getJSONArray("invoices");
		// Index 2 is the third stored invoice, the one just added. Its type and status are
		// compared as the raw strings the server keeps.
		assertEquals("李四商行 0 1", invoices.getJSONObject(2).getString("title") + " "
				+ invoices.getJSONObject(2).getString("type") + " " + invoices.getJSONObject(2).getString("status"));
		// Row 1 is the 示例公司 invoice; pressing the save-info button on its edit screen removes it
		// from the rows and leaves two invoices on the server.
		edit(list, rows.getChildAt(1).findViewById(R.id.invoicechioce_toEdit), null, 0, R.id.invoiceedit_saveInfo);
		assertEquals("无需发票;张伟个人发票;李四商行公司发票*;;", rows(rows));
		assertEquals(2, invoices.length());

		// Choosing the 无需发票 row finishes the list. The status stored for the invoice that was
		// chosen before becomes "0".
		rows.getChildAt(0).findViewById(R.id.invoicechioce_useButton).performClick();
		until(list.get()::isFinishing);
		assertEquals("无需发票*;张伟个人发票;李四商行公司发票;;", rows(rows));
		assertEquals("0", invoices.getJSONObject(1).getString("status"));
	}
}
