/*
 * Holds a routing table that maps table names to endpoints, and each endpoint maps an action to an
 * HTTP method and a full URI path built from the base URI. Endpoints also carry named attributes
 * that resolve braced path keys, and the dispatch carries global parameters whose values are
 * computed per context and account. Outside Dispatch itself, endpoints and parameters can only be
 * added through Builder and EndpointBuilder, because the adding methods are private. Each route
 * splits its path on "/" into Segments: a braced segment becomes an attribute key and any other
 * segment stays literal text.
 */
package com.calvotro.content.sync;

import android.accounts.Account;
import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps Table actions to Endpoints for HttpSync.
 */
public final class Dispatch {
    /* Builder class.
	 *
	 * A minimal contacts dispatch table might include:
	 *
	 * new Builder(baseUri)
	 *      .endpoint("contacts").defaults().add()
	 */
    public static class Builder {
        /**
         * The builder writes straight into this Dispatch, and build hands out the same object, so
         * builder calls made after build still change it.
         */
        private final Dispatch mDispatch;

        public Builder(String baseUri) {
            this(Uri.parse(baseUri));
        }

        public Builder(Uri baseUri) {
            mDispatch = new Dispatch(baseUri);
        }

        /**
         * Adds no members; it lets builder code use the short name Attribute for the nested type.
         */
        abstract public static interface Attribute extends Dispatch.Attribute {
        }

        abstract public static interface Parameter extends Dispatch.Parameter {
        }

        public final EndpointBuilder endpoint(String table) {
            return new EndpointBuilder(table);
        }

        public final Builder parameter(String key, Dispatch.Parameter property) {
            mDispatch.addParameter(key, property);
            return this;
        }

        /**
         * Wraps a constant in a Parameter that ignores context and account. A later call with the
         * same key replaces the earlier parameter, since parameters are kept in a HashMap.
         */
        public final Builder parameter(String key, final String value) {
            return parameter(key, new Parameter() {
                @Override
                public String getValue(Context context, Account account) {
                    return value;
                }
            });
        }

        public final Dispatch build() {
            return mDispatch;
        }

        final public class EndpointBuilder {
            private final Endpoint mEndpoint;

            private EndpointBuilder(String table) {
                mEndpoint = new Endpoint(table);
            }

            public EndpointBuilder defaults() {
                return defaults("{table}");
            }

            /**
             * For path "{table}" this registers CREATE as POST base/{table}, READ as GET
             * base/{table}/{id}, UPDATE as POST base/{table}/{id}, DELETE as DELETE
             * base/{table}/{id}, and QUERY as GET base/{table}. UPDATE uses POST rather than PUT,
             * and TOKEN gets no route. It also binds the "table" and "id" keys to the built-in
             * attributes.
             */
            public EndpointBuilder defaults(String path) {
                route(CREATE, HTTP_POST, path);
                route(READ, HTTP_GET, path + "/{id}");
                route(UPDATE, HTTP_POST, path + "/{id}");
                route(DELETE, HTTP_DELETE, path + "/{id}");
                route(QUERY, HTTP_GET, path);
                attribute("table", TABLE_ATTRIBUTE);
                attribute("id", ID_ATTRIBUTE);
                return this;
            }

            public EndpointBuilder route(Action action, Method method, String path) {
                // appendEncodedPath adds the path without escaping it, so braces and slashes stay
                // literal for Route to split later.
                path = mDispatch.getBaseUri().buildUpon().appendEncodedPath(path).toString();
                // Routing an action a second time replaces its earlier route.
                mEndpoint.addRoute(action, method, path);
                return this;
            }

            public EndpointBuilder attribute(String key, Dispatch.Attribute attribute) {
                mEndpoint.addAttribute(key, attribute);
                return this;
            }

            /**
             * Registers the endpoint under its table name, replacing any earlier endpoint for that
             * table. The same object is stored, so routes added through this builder afterwards
             * still reach it.
             */
            public Builder add() {
                mDispatch.addEndpoint(mEndpoint);
                return Builder.this;
            }
        }

        public static final Action CREATE = Action.CREATE;
        public static final Action READ = Action.READ;
        public static final Action UPDATE = Action.UPDATE;
        public static final Action DELETE = Action.DELETE;
        public static final Action QUERY = Action.QUERY;
        public static final Action TOKEN = Action.TOKEN;

        public static final Method HTTP_GET = Method.HTTP_GET;
        public static final Method HTTP_POST = Method.HTTP_POST;
        public static final Method HTTP_PUT = Method.HTTP_PUT;
        public static final Method HTTP_DELETE = Method.HTTP_DELETE;
    }

    /**
     * Resolves a braced route key to a value, using the context, account, table, id and uuid of
     * the call.
     */
    abstract public static interface Attribute {
        String getValue(Context context, Account account, String table, String id,
                        String uuid);
    }

    final public static Attribute TABLE_ATTRIBUTE = new Attribute() {
        @Override
        public String getValue(Context context, Account account, String table,
                               String id, String uuid) {
            return table;
        }
    };

    /**
     * Both built-in attributes return one argument unchanged and ignore uuid.
     */
    final public static Attribute ID_ATTRIBUTE = new Attribute() {
        @Override
        public String getValue(Context context, Account account, String table,
                               String id, String uuid) {
            return id;
        }
    };

    abstract public static interface Parameter {
        String getValue(Context context, Account account);
    }

    final public static class Segment {
        private final String mText;
        private final String mKey;

        /**
         * A segment is a key only when it both starts with "{" and ends with "}", and then exactly
         * one of text and key is non-null. For example, "{id}" gives key "id", while "api" or
         * "{id" stay as text.
         */
        private Segment(String text) {
            if (!text.startsWith("{") || !text.endsWith("}")) {
                mText = text;
                mKey = null;
            } else {
                mText = null;
                mKey = text.substring(1, text.length() - 1);
            }
        }

        public String getText() {
            return mText;
        }

        public String getKey() {
            return mKey;
        }
    }

    public static enum Method {
        HTTP_GET, HTTP_POST, HTTP_PUT, HTTP_DELETE, ABORT
    }

    public static enum Action {
        CREATE, READ, UPDATE, DELETE, QUERY, TOKEN
    }

    final public static class Endpoint {
        private final String mTable;
        /**
         * Keyed by Action, so an endpoint holds at most one route per action.
         */
        private final EnumMap<Action, Route> mRoutes = new EnumMap<Action, Route>(Action.class);
        private final Map<String, Attribute> mAttributes = new HashMap<String, Attribute>();

        private Endpoint(String table) {
            mTable = table;
        }

        public String getTable() {
            return mTable;
        }

        public Route getRoute(Action action) {
            return mRoutes.get(action);
        }

        public Attribute getAttribute(String key) {
            return mAttributes.get(key);
        }

        private void addRoute(Action action, Method method, String path) {
            mRoutes.put(action, new Route(method, path));
        }

        private void addAttribute(String key, Attribute attribute) {
            mAttributes.put(key, attribute);
        }

        final public class Route {
            private final Method mMethod;
            private final String mPath;
            private final List<Segment> mSegments = new ArrayList<Segment>();
            /**
             * A read-only view of mSegments, so callers can read the parsed segments but cannot
             * change them.
             */
            private final List<Segment> mPublicSegments =
                    Collections.unmodifiableList(mSegments);

            private Route(Method method, String path) {
                mMethod = method;
                mPath = path;
                for (String segment : path.split("/")) {
                    mSegments.add(new Segment(segment));
                }
            }

            public Method getMethod() {
                return mMethod;
            }

            public String getPath() {
                return mPath;
            }

            public List<Segment> getSegments() {
                return mPublicSegments;
            }

            /**
             * As an inner class, Route reads its endpoint's live attribute map, so attributes
             * added after the route still resolve.
             */
            public Attribute getAttribute(String key) {
                return Endpoint.this.getAttribute(key);
            }
        }
    }

    private final Uri mBaseUri;
    /**
     * Keyed by table name, so each table has at most one endpoint.
     */
    private final Map<String, Endpoint> mEndpoints = new HashMap<String, Endpoint>();
    private final Map<String, Parameter> mParameters = new HashMap<String, Parameter>();

    public Dispatch(Uri baseUri) {
        mBaseUri = baseUri;
    }

    public Uri getBaseUri() {
        return mBaseUri;
    }

    public Endpoint.Route getRoute(String table, Action action) {
        Endpoint endpoint = mEndpoints.get(table);
        // Returns null when the table has no endpoint or the endpoint has no route for the action,
        // as with TOKEN under defaults().
        return endpoint != null ? endpoint.getRoute(action) : null;
    }

    /**
     * Calls every parameter's getValue on each call and returns a new map, so values are
     * recomputed rather than cached.
     */
    public Map<String, String> getParameterValues(Context context, Account account) {
        Map<String, String> values = new HashMap<String, String>();
        for (String key : mParameters.keySet()) {
            Parameter property = mParameters.get(key);
            values.put(key, property.getValue(context, account));
        }
        return values;
    }

    private void addEndpoint(Endpoint endpoint) {
        mEndpoints.put(endpoint.getTable(), endpoint);
    }

    private void addParameter(String key, Parameter property) {
        mParameters.put(key, property);
    }
}
