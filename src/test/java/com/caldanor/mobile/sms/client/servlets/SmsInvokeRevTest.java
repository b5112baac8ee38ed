/*
 * Drives the callback servlet with form posts shaped like the platform's. It checks that each kind
 * of callback reaches the listener registered on the bean named by callBackBeanId. Before each
 * test, a mock servlet context is built from src/main/webapp and Spring's listener loads the
 * context into it. The init servlet then runs, so ComponentFactory can hand out the beans.
 * Listeners append one line per call to calls, and each test compares that list exactly.
 */
package com.caldanor.mobile.sms.client.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.caldanor.mobile.sms.client.SmsAsyncSend;
import com.caldanor.mobile.sms.client.SmsRevUpToSys;
import com.caldanor.mobile.sms.client.SmsSession;
import com.caldanor.mobile.sms.client.abstracts.RevResultListener;
import com.caldanor.mobile.sms.client.abstracts.RevSMSListener;
import com.caldanor.mobile.sms.client.abstracts.RevSmsUpToSysListener;
import com.caldanor.mobile.sms.client.beans.RevResultSet;
import com.caldanor.mobile.sms.client.beans.RevResultSetItem;
import com.caldanor.mobile.sms.client.utils.ComponentFactory;
import com.caldanor.mobile.sms.client.utils.Prop;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContextEvent;

import org.junit.Before;
import org.junit.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.WebApplicationContextUtils;

/** The web app as web.xml starts it: ContextLoaderListener, then OnloadInitSmsBusiBean; callbacks through SmsInvokeRev. */
public class SmsInvokeRevTest {
	/**
	 * Each listener call is recorded as one pipe-joined string, so a single equality checks the
	 * values, the order and the count.
	 */
	private final List<String> calls = new ArrayList<>();
	private MockServletContext servletContext;

	@Before
	public void startWebApp() throws Exception {
		// The file: prefix makes the mock context resolve resources from the webapp folder on
		// disk.
		servletContext = new MockServletContext("file:src/main/webapp");
		// Creates the root context and stores it in the servlet context, where the init servlet
		// and the first test find it.
		new ContextLoaderListener().contextInitialized(new ServletContextEvent(servletContext));
		// Runs after the listener, so the web context already exists when ComponentFactory
		// receives it.
		new OnloadInitSmsBusiBean().init(new MockServletConfig(servletContext));
	}

	private void post(String body) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/SmsInvokeRev");
		// The form content type makes the posted fields readable as request parameters.
		request.setContentType("application/x-www-form-urlencoded");
		request.setContent(body.getBytes(StandardCharsets.UTF_8));
		// A fresh servlet is used for each post. The response is discarded because only listener
		// calls are checked.
		new SmsInvokeRev().service(request, new MockHttpServletResponse());
	}

	private void registerSmsListener() {
		((SmsSession) ComponentFactory.getBean("smsSession")).addRevSMSListener(new RevSMSListener() {
			public void callBackProcessRevSMSMethod(String phoneNum, String content, String taskID, String sessionID,
					String stepID, String dateTime, String sendDateTime, String planSendDateTime, int priority,
					boolean succeeded, int nResult, String sResult) {
				// Numbers and booleans become text through "" + so that they can be joined.
				calls.add(String.join("|", phoneNum, content, taskID, sessionID, stepID, dateTime, sendDateTime,
						planSendDateTime, "" + priority, "" + succeeded, "" + nResult, sResult));
			}

			public void callBackProcessSendFailMethod(String phoneNum, String content, String callBackBeanId,
					String taskID, String sessionID, String stepID, long sessionTimeLong, String dateTime,
					int priority, int nReTryTimes, long nInterval, int nHasRetryTimes) {
				calls.add(String.join("|", phoneNum, content, callBackBeanId, taskID, sessionID, stepID,
						"" + sessionTimeLong, dateTime, "" + priority, "" + nReTryTimes, "" + nInterval,
						"" + nHasRetryTimes));
			}
		});
	}

	@Test
	public void startUpInjectsTheContextAndFetchesTheBeansOfInitBusiBans() {
		ConfigurableApplicationContext context = (ConfigurableApplicationContext) WebApplicationContextUtils
				.getWebApplicationContext(servletContext);
		// assertSame shows that ComponentFactory holds that very instance, not a second context.
		assertSame(context, ComponentFactory.getApplicationContext());
		// initBusiBans is a comma-separated list of bean IDs. containsSingleton is true only for
		// singletons already created, so this shows startup created each one.
		for (String beanId : Prop.getString("initBusiBans").split(",")) {
			assertTrue(beanId, context.getBeanFactory().containsSingleton(beanId));
		}
	}

	@Test
	public void receiptReachesTheListenerDecodedWithTheDatesInTheInterfacesOrder() throws Exception {
		registerSmsListener();
		// The text is UTF-8 percent-encoded with '+' for a space. All three dates use the dotted
		// form with seconds.
		post("method=callBackProcessRevSMSMethod&phoneNum=13800000001&content=%E4%BD%A0%E5%A5%BD+1"
				+ "&callBackBeanId=smsSession&taskID=t1&sessionID=s1&stepID=1&dateTime=2026.12.17.10.30.00"
				+ "&priority=1&bSuccessed=1&nResult=0&sResult=ok%21&sendDateTime=2026.12.17.10.31.00"
				+ "&planSendDateTime=2026.12.17.10.29.00");

		// Dates come out as yyyyMMddHHmm with the seconds dropped, so 2026.12.17.10.30.00 becomes
		// 202612171030. bSuccessed=1 becomes true. sendDateTime and planSendDateTime, though
		// posted last, arrive in the listener's parameter order.
		assertEquals(List.of("13800000001|你好 1|t1|s1|1|202612171030|202612171031|202612171029|1|true|0|ok!"), calls);
	}

	@Test
	public void sendFailureReachesTheListenerOncePerMessage() throws Exception {
		registerSmsListener();
		// length=2 says how many indexed groups to read. The second date uses the shorter
		// 2026.12.17.10:31 form.
		post("method=callBackProcessSendFailMethod&length=2"
				+ "&phoneNum[0]=13800000001&content[0]=a+b&callBackBeanId[0]=smsSession&taskID[0]=t1&sessionID[0]=s1"
				+ "&stepID[0]=1&dateTime[0]=2026.12.17.10.30.00&sessionTimeLong[0]=1000&priority[0]=2"
				+ "&nReTryTimes[0]=3&nInterval[0]=10&nHasRetryTimes[0]=3"
				+ "&phoneNum[1]=13800000002&content[1]=c&callBackBeanId[1]=smsSession&taskID[1]=t2&sessionID[1]=s2"
				+ "&stepID[1]=2&dateTime[1]=2026.12.17.10:31&sessionTimeLong[1]=2000&priority[1]=1"
				+ "&nReTryTimes[1]=4&nInterval[1]=20&nHasRetryTimes[1]=4");

		// There is one call per index, in index order, and both date forms end as 12 digits.
		assertEquals(List.of("13800000001|a b|smsSession|t1|s1|1|1000|202612171030|2|3|10|3",
				"13800000002|c|smsSession|t2|s2|2|2000|202612171031|1|4|20|4"), calls);
	}

	@Test
	public void upwardSmsReachesTheListener() throws Exception {
		((SmsRevUpToSys) ComponentFactory.getBean("smsRevUpToSys")).addRevSmsUpToSysListener(new RevSmsUpToSysListener() {
			public void callBackProcessRevSmsUpToSys(String phoneNum, String content, String taskID, String sessionID,
					String stepID, String dateTime, int priority) {
				calls.add(String.join("|", phoneNum, content, taskID, sessionID, stepID, dateTime, "" + priority));
			}
		});
		post("method=callBackProcessRevSmsUpToSys&phoneNum=13800000001&content=up%21&callBackBeanId=smsRevUpToSys"
				+ "&taskID=t1&sessionID=s1&stepID=1&dateTime=2026.12.17.10.32.00&priority=3");

		// %21 decodes to '!', and priority arrives as the int 3.
		assertEquals(List.of("13800000001|up!|t1|s1|1|202612171032|3"), calls);
	}

	@Test
	public void resultSetReachesTheListenerWithOneItemPerNumber() throws Exception {
		((SmsAsyncSend) ComponentFactory.getBean("smsAsyncSend")).addRevSMSListener(new RevResultListener() {
			public void callBackProcessRevResultSetMethod(RevResultSet revResultSet) {
				calls.add(revResultSet.getTaskID() + "|" + revResultSet.getDateTime());
				for (Object item : revResultSet.getList()) {
					RevResultSetItem result = (RevResultSetItem) item;
					calls.add(result.getPhoneNum() + "|" + result.getContent() + "|" + result.isBSuccessed());
				}
			}
		});
		// Only index 0 carries callBackBeanId, taskID and dateTime, while the number, text and
		// flag are indexed for every entry.
		post("method=callBackProcessRevResultSetMethod&length=2&callBackBeanId[0]=smsAsyncSend&taskID[0]=task-1"
				+ "&dateTime[0]=2026.12.17.10.33.00&phoneNum[0]=13800000001&content[0]=hi+there&bSuccessed[0]=1"
				+ "&phoneNum[1]=13800000002&content[1]=hi&bSuccessed[1]=0");

		// The set-level task ID and date come first, followed by one item per number, where
		// bSuccessed 1 gives true and 0 gives false.
		assertEquals(List.of("task-1|202612171033", "13800000001|hi there|true", "13800000002|hi|false"), calls);
	}
}
