/*
 * Calls the remote user repository directly, outside any screen, against the stub server started
 * once for the class. MainThread.answer runs a request with a callback and returns whatever
 * reached it, either a data object or an ErrorMessage, so one test can check both paths. The
 * refresh token is checked once while the session is live and again after a logout posted straight
 * to the backend.
 */
package com.midanor.dtdataengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.OfficeListInfo;
import com.midanor.dtdataengine.bean.RefreshToken;
import com.midanor.dtdataengine.body.Apas;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.testing.MainThread;
import com.midanor.testing.StubBackend;
import com.midanor.testing.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the data layer hands its callers beyond success and the server's text, which no screen
 * test reaches: the result codes that the callers branch on.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void theOfficeListsLastPageCarriesItsCodeAndAnEndedRefreshTokenCountsAsAnAnswer() throws Exception {
        JSONObject session = StubBackend.logIn(StubBackend.MOBILE, 2);
        String token = session.getString("token");
        // This office-list query gets the no-more-pages reply, which reaches the callback through
        // onFetchFail as an ErrorMessage carrying code 4 instead of a list.
        Object noMore = MainThread.answer((IRequestCallback<OfficeListInfo> cb) -> DataRepository.sRemoteUserDataRepository
                .getMyOfficeList(new Apas("", 0, 1, 10, 2, "", ""), token, cb));
        assertEquals("no more pages", 4, ((ErrorMessage) noMore).getResultCode());

        RefreshToken refresh = new RefreshToken(session.getString("refreshToken"));
        // A live session's refresh token answers with code 0.
        assertEquals(0, ((CommonInfo) MainThread.answer((IRequestCallback<CommonInfo> cb) -> DataRepository.sRemoteUserDataRepository
                .checkRefreshToken(refresh, cb))).getResultCode());
        // The logout goes straight to the backend on port 8006, so only the server's view of the
        // session changes.
        StubBackend.post(8006, "/app_api/user/logout", new JSONObject().put("token", token).toString());
        Object ended = MainThread.answer((IRequestCallback<CommonInfo> cb) -> DataRepository.sRemoteUserDataRepository
                .checkRefreshToken(refresh, cb));
        assertTrue("code 100 comes as an answer, not a failure", ended instanceof CommonInfo);
        assertEquals(100, ((CommonInfo) ended).getResultCode());
    }
}
