// Stand-in for Firebase's Query: an immutable query computed over the stand-in's stored documents
// (Firebase is not served here).
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    private record Order(String field, Direction direction) { }

    final FirebaseFirestore db;
    final String path;
    private final List<Predicate<Map<String, Object>>> filters;
    private final List<Order> orders;
    private final long limit;

    Query(FirebaseFirestore db, String path) {
        this(db, path, List.of(), List.of(), -1);
    }

    private Query(FirebaseFirestore db, String path, List<Predicate<Map<String, Object>>> filters,
                  List<Order> orders, long limit) {
        this.db = db;
        this.path = path;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
    }

    /** Matches documents whose field equals value; a missing field does not match. */
    public Query whereEqualTo(String field, Object value) {
        Object v = db.normalize(value);
        return where(doc -> doc.containsKey(field) && compare(doc.get(field), v) == 0);
    }

    /** Matches documents whose field is of the same kind as value and not above it. */
    public Query whereLessThanOrEqualTo(String field, Object value) {
        Object v = db.normalize(value);
        return where(doc -> doc.containsKey(field) && rank(doc.get(field)) == rank(v) && compare(doc.get(field), v) <= 0);
    }

    /** Sorts by field after any earlier orderBy; as in Firestore, documents without the field are left out. */
    public Query orderBy(String field, Direction direction) {
        List<Order> more = new ArrayList<>(orders);
        more.add(new Order(field, direction));
        return new Query(db, path, filters, more, limit);
    }

    public Query limit(long limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid.");
        }
        return new Query(db, path, filters, orders, limit);
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return db.listen(path, null, () -> new QuerySnapshot(run()), listener);
    }

    private Query where(Predicate<Map<String, Object>> filter) {
        List<Predicate<Map<String, Object>>> more = new ArrayList<>(filters);
        more.add(filter);
        return new Query(db, path, more, orders, limit);
    }

    /** The matching documents: filtered, stably sorted (ties keep insertion order), limited. */
    private List<DocumentSnapshot> run() {
        List<DocumentSnapshot> out = new ArrayList<>();
        for (DocumentSnapshot doc : db.readAll(path)) {
            if (filters.stream().allMatch(f -> f.test(doc.data))
                    && orders.stream().allMatch(o -> doc.data.containsKey(o.field()))) {
                out.add(doc);
            }
        }
        out.sort((a, b) -> {
            for (Order o : orders) {
                int c = compare(a.data.get(o.field()), b.data.get(o.field()));
                if (c != 0) {
                    return o.direction() == Direction.ASCENDING ? c : -c;
                }
            }
            // Ties keep insertion order; Firestore breaks ties by document id.
            return 0;
        });
        return limit >= 0 && out.size() > limit ? new ArrayList<>(out.subList(0, (int) limit)) : out;
    }

    /** Kinds sort null, booleans, numbers, strings, then anything else. */
    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof String) return 3;
        return 4;
    }

    /** Numbers compare numerically whatever their boxed type, strings lexicographically. */
    private static int compare(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Long x && b instanceof Long y) return Long.compare(x, y);
        // Double.compare puts NaN highest; Firestore sorts NaN below all numbers.
        if (a instanceof Number x && b instanceof Number y) return Double.compare(x.doubleValue(), y.doubleValue());
        if (a instanceof Boolean x) return x.compareTo((Boolean) b);
        // String.compareTo orders UTF-16 units; Firestore orders UTF-8 bytes, which differs for
        // some non-BMP text.
        return ra == 0 ? 0 : a.toString().compareTo(b.toString());
    }
}
