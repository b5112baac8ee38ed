/*
 * Checks the synchronous, asynchronous and session send paths against a FakePlatform that is
 * started before each test and closed after it. Each test inspects the form the client posted. For
 * the synchronous path, it also checks how the reply is split into one map per number.
 */
package com.caldanor.mobile.sms.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.caldanor.mobile.sms.client.exception.HttpConnectionException;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SendTest {
	private FakePlatform platform;

	@Before
	public void start() throws Exception {
		platform = new FakePlatform();
	}

	@After
	public void stop() {
		platform.close();
	}

	@Test
	public void syncSendPostsTheTextForEveryNumberAndReadsOneResultEach() throws Exception {
		// The reply uses the indexed length and phoneNum[i] layout, and marks the second number as
		// failed.
		platform.reply = "length=2&phoneNum[0]=13800000001&dateTime[0]=202612171030&isSucceedSend[0]=1&content[0]=hello"
				+ "&phoneNum[1]=13800000002&dateTime[1]=202612171030&isSucceedSend[1]=0&content[1]=hello";
		List list = SmsSyncSend.sendSyncSMS_NoSession(new String[] { "13800000001", "13800000002" }, "hello");

		// Numbers and text go out as indexed pairs, followed by sendType=1 for a synchronous send.
		assertTrue(platform.form.contains("&phoneNum[0]=13800000001&content[0]=hello&phoneNum[1]=13800000002&content[1]=hello&sendType=1"));
		assertEquals(2, list.size());
		Map second = (Map) list.get(1);
		assertEquals("13800000002", second.get("phoneNum"));
		assertEquals("hello", second.get("content"));
		// The flag stays the raw string from the reply, not a boolean.
		assertEquals("0", second.get("isSucceedSend"));
		// The single-number overload returns a boolean, which is true for this 200 answer.
		assertTrue(SmsSyncSend.sendSyncSMS_NoSession("13800000001", "hello"));
	}

	@Test
	public void syncSendThrowsWhenThePlatformDoesNotAnswer200OrCannotBeReached() throws Exception {
		platform.status = 500;
		try {
			SmsSyncSend.sendSyncSMS_NoSession("13800000001", "hello");
			fail("no HttpConnectionException");
		} catch (HttpConnectionException expected) {
		}
		// Once the server is closed the connection is refused, and the client must turn that into
		// the same exception it throws for a non-200 status.
		platform.close();
		try {
			SmsSyncSend.sendSyncSMS_NoSession("13800000001", "hello");
			fail("no HttpConnectionException");
		} catch (HttpConnectionException expected) {
		}
	}

	@Test
	public void asyncSendCarriesTheTaskAndTheTextForEveryNumber() throws Exception {
		new SmsAsyncSend().sendAsyncSMS_NoSession("task-1", new String[] { "13800000001", "13800000002" },
				"hi there", "smsAsyncSend");

		// Spaces are form-encoded as '+'. The async send adds the callback bean ID, sendType=2 and
		// the task ID.
		assertTrue(platform.form.contains("&callBackBeanID=smsAsyncSend&"));
		assertTrue(platform.form.contains("&content[0]=hi+there&phoneNum[1]=13800000002&content[1]=hi+there&sendType=2&asyncTaskID=task-1"));
	}

	@Test
	public void sessionSendDefaultsBadValuesAndWritesGeneratedIdsBack() throws Exception {
		// The empty task ID and the null session ID must be filled in, while T2 and S1 must
		// survive unchanged.
		String[] taskID = { "", "T2" };
		String[] sessionID = { "S1", null };
		new SmsSession().sendSMS_Session(new String[] { "13800000001", "13800000002" }, new String[] { "a", "b" },
				"smsSession", taskID, sessionID, new String[] { "1", "2" }, 0, "", 7, 3, 1000);

		assertFalse(taskID[0].isEmpty());
		// A generated session ID has the 8-4-4-4-12 hex GUID form.
		assertTrue(sessionID[1].matches("\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}"));
		assertArrayEquals(new String[] { "T2", "S1" }, new String[] { taskID[1], sessionID[0] });
		// The shared fields come first, then taskID, sessionID and stepID for each index.
		// 259200000 ms is 72 hours, and the retries (3) and interval (1000) pass through
		// unchanged.
		assertTrue(platform.form.contains("&sendType=3&sessionTimeLong=259200000&priority=2&nReTryTimes=3&nInterval=1000"
				+ "&taskID[0]=" + taskID[0] + "&sessionID[0]=S1&stepID[0]=1"
				+ "&taskID[1]=T2&sessionID[1]=" + sessionID[1] + "&stepID[1]=2"));
	}
}
