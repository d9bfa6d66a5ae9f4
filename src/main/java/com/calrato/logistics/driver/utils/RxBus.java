/*
 * An in-process event bus. Each register call under a tag returns a fresh PublishSubject kept in
 * that tag's list, and post feeds an item to every subject under the tag. The holder class creates
 * the single instance lazily on the first getInstance call.
 */
package com.calrato.logistics.driver.utils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class RxBus {

    private ConcurrentHashMap<Object, List<Subject>> maps;

    private RxBus() {
        maps = new ConcurrentHashMap<>();
    }

    private static class RxBusHolder {
        static RxBus instance = new RxBus();
    }

    public static RxBus getInstance() {

        return RxBusHolder.instance;
    }

    public <T> Observable<T> register(Object tag, Class<T> clazz) {
        List<Subject> subjectList = maps.get(tag);
        if (null == subjectList) {
            subjectList = new ArrayList<>();
            maps.put(tag, subjectList);
        }

        Subject<T> subject = PublishSubject.create();
        subjectList.add(subject);
        return subject;
    }

    public void unregister(Object tag, Observable observable) {
        List<Subject> subjects = maps.get(tag);

        if (subjects != null) {
            // Needs the same tag and the Observable that register returned. Removing the last
            // subject drops the tag, so a later register starts a new list.
            subjects.remove((Subject) observable);

            if (subjects.isEmpty()) {
                maps.remove(tag);
            }

        }
    }

    public void post(Object content) {
        // Uses the content's simple class name as the tag, so only subscribers registered under
        // that exact string receive it.
        post(content.getClass().getSimpleName(), content);
    }

    public void post(Object tag, Object content) {
        List<Subject> subjectList = maps.get(tag);
        if (subjectList != null && !subjectList.isEmpty()) {
            // A PublishSubject delivers only to observers that are already subscribed. Items
            // posted earlier are not replayed.
            for (Subject s : subjectList) {
                s.onNext(content);
            }
        }

    }

}
