/*
 * Plain JUnit checks, with no Android runner, of APIHelper's static URL builders, its JSON
 * deserialization and the observer calls a model setter makes. Each test builds its input inline
 * and compares it with one exact expected result.
 */
package com.pelnenex.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelnenex.api.models.FeedMessage;
import com.pelnenex.api.models.User;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** URL building and JSON mapping rules of APIHelper that every controller call rests on. */
public class APIHelperTest {

    @Test
    public void buildsUrls() {
        // cleanUrl collapses repeated slashes in the path but keeps the two after the scheme.
        assertEquals("http://h:1/api/v1/places/x/", APIHelper.cleanUrl(new StringBuilder("http://h:1/api/v1//places///x/")));

        StringBuilder url = new StringBuilder("http://h/places/{FSQ_ID}/members/");
        // The template value is percent-encoded as a single path segment, so space becomes %20 and
        // the slash becomes %2F and cannot split the path.
        APIHelper.appendUrlWithTemplateParameters(url, Collections.<String, Object>singletonMap("FSQ_ID", "a b/c"));
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("categoryId", Arrays.asList("1", "2"));
        query.put("search", "café & bar");
        query.put("limit", null);
        // A list value repeats its key, the value is form-encoded (space as +, é as its UTF-8
        // escapes, & as %26), and the null-valued limit is left out of the query.
        APIHelper.appendUrlWithQueryParameters(url, query);
        // A second call on a URL that already has a query joins its pair with & rather than
        // starting a new ?.
        APIHelper.appendUrlWithQueryParameters(url, Collections.<String, Object>singletonMap("offset", 5));
        assertEquals("http://h/places/a%20b%2Fc/members/?categoryId=1&categoryId=2&search=caf%C3%A9+%26+bar&offset=5",
                url.toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsNonHttpUrl() {
        APIHelper.cleanUrl(new StringBuilder("ftp://h/x"));
    }

    @Test
    public void mapsUserJson() throws Exception {
        // The not_in_model property must not fail deserialize; it is ignored.
        User user = APIHelper.deserialize("{\"id\":3,\"first_name\":\"Ann\",\"key\":\"k\",\"not_in_model\":1}",
                new TypeReference<User>() { });
        assertEquals("Ann", user.getFirstName());
        // PreferencesHelper stores the user with a plain ObjectMapper and reads it back.
        ObjectMapper plain = new ObjectMapper();
        User stored = plain.readValue(plain.writeValueAsString(user), User.class);
        // The key from the server reply is kept on the deserialized object, even though writing it
        // with a plain mapper leaves it out.
        assertEquals("k", user.getKey());
        assertEquals(Integer.valueOf(3), stored.getId());
        // Users also travel inside chat messages; the token never leaves the device.
        assertEquals(null, stored.getKey());
    }

    @Test
    public void modelsTellTheirObserversOfEachChange() {
        FeedMessage message = new FeedMessage();
        List<Object> heard = new ArrayList<>();
        // The observer hears each setter once, with the new value, in call order.
        message.addObserver((aObservable, aValue) -> heard.add(aValue));
        message.setMessage("hi");
        message.setMsgUid("m1");
        assertEquals(Arrays.asList("hi", "m1"), heard);
    }
}
