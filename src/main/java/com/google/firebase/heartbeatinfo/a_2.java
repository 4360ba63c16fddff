/*
 * Immutable value holding a user-agent string and a list of dates, both rejected when null and
 * exposed through the l accessors c() and b(). Equality and hashing are computed from those two
 * values only.
 */
package com.google.firebase.heartbeatinfo;

import java.util.List;

final class a_2 extends l {

    private final String userAgent;
    private final List usedDates;

    a_2(String userAgent, List usedDates) {
        if (userAgent == null) {
            throw new NullPointerException("Null userAgent");
        } else {
            this.userAgent = userAgent;

            if (usedDates == null) {
                throw new NullPointerException("Null usedDates");
            } else {
                this.usedDates = usedDates;
            }
        }
    }

    @Override
    public List b() {
        return this.usedDates;
    }

    @Override
    public String c() {
        return this.userAgent;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof l) {
            l o = (l) obj;
            // Any l with an equal c() and b() compares equal, so instances from other l
            // implementations can match this one.
            return this.userAgent.equals(o.c()) && this.usedDates.equals(o.b());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Both hashes are mixed through the multiplier 1000003, so two objects with equal fields
        // always hash alike, as equals requires.
        return (userAgent.hashCode() ^ 1000003) * 1000003 ^ this.usedDates.hashCode();
    }

    @Override
    public String toString() {
        return "HeartBeatResult{userAgent=" + this.userAgent + ", usedDates=" + this.usedDates + "}";
    }

}
