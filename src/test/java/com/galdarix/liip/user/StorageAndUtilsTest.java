/*
 * Tests two pieces of app code without any screens: MessageDao against the Robolectric
 * application's database, and the URL builder in Utils. The DAO test checks that messages come
 * back newest first whatever order they were inserted in. The URL test checks that parameters keep
 * their map order and are form-encoded.
 */
package com.galdarix.liip.user;

import static org.junit.Assert.assertEquals;

import com.galdarix.liip.user.common.Utils;
import com.galdarix.liip.user.db.MessageDao;
import com.galdarix.liip.user.model.Msg;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageAndUtilsTest {

	@Test
	public void messagesComeBackNewestFirst() {
		// Robolectric gives each test a fresh application, so the table starts empty, as the first
		// assert requires.
		MessageDao dao = new MessageDao(RuntimeEnvironment.getApplication());
		assertEquals(0, dao.queryMsg().size());
		// Dates are inserted out of order as days 01, 03, 02 and come back as 03, 02, 01, so the
		// query sorts by date descending, not by insertion; substring(8, 10) takes the day for the
		// title and content.
		for (String date : new String[] { "2026-12-01 08:00:00", "2026-12-03 08:00:00", "2026-12-02 08:00:00" }) {
			Msg msg = new Msg();
			msg.setTitle("T" + date.substring(8, 10));
			msg.setContent("C" + date.substring(8, 10));
			msg.setDate(date);
			dao.insertMsg(msg);
		}
		List<Msg> msgs = dao.queryMsg();
		assertEquals(3, msgs.size());
		assertEquals("T03", msgs.get(0).getTitle());
		assertEquals("C02", msgs.get(1).getContent());
		assertEquals("2026-12-01 08:00:00", msgs.get(2).getDate());
	}

	@Test
	public void urlKeepsParameterOrderAndEncodesValues() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("phoneNum", "13800000000");
		params.put("name", "张 三&");
		// LinkedHashMap keeps phoneNum before name; the space becomes + and & becomes %26, as in
		// form encoding.
		assertEquals("http://h/p?phoneNum=13800000000&name=%E5%BC%A0+%E4%B8%89%26", Utils.getUrl("http://h/p", params));
	}
}
