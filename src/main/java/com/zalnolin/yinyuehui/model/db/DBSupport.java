/*
 * Gives LitePal models a save that avoids duplicate rows. Before saving, find() takes the first
 * non-static field of the type argument T as a key and queries rows whose column equals its value.
 * It deletes all matches but the first, and save() adopts that row's id when it is nonzero.
 * getGenericType() finds T's class from the subclass's generic superclass, so a subclass must
 * extend DBSupport with a concrete class argument.
 */
package com.zalnolin.yinyuehui.model.db;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 数据库支持基类
 *
 * @param <T> 继承本抽象类的类型
 * @description 数据库支持基类
 * 实现保存时不重复
 * 根据第0位置字段的值进行对比去重
 */
public abstract class DBSupport<T extends DBSupport> extends DataSupport {
    protected long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @SuppressWarnings("unchecked")
    protected T find() {
        try {
            Class clz = getGenericType();
            // The first non-static field declared by T is the dedup key. T must resolve to a class
            // with at least one such field.
            Field field = null;
            for (Field declared : clz.getDeclaredFields()) {
                if (!Modifier.isStatic(declared.getModifiers())) {
                    field = declared;
                    break;
                }
            }
            field.setAccessible(true);
            //当前属性的值
            String value = field.get(this) + "";
            if (value.isEmpty()) {
                return null;
            }
            //根据指定字段查找
            List<T> ts = where(field.getName() + " = ?", value).find(clz);
            if (ts == null || ts.size() == 0) {
                return null;
            }
            //如果出现了重复的数据，删除多余的，保留第一条
            if (ts.size() > 1) {
                for (int i = 1; i < ts.size(); i++) {
                    ts.get(i).delete();
                }
            }
            return ts.get(0);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public synchronized boolean save() {
        T t = find();
        // With no match, or a match whose id is 0, the object is saved as it is; otherwise it
        // first takes the stored row's id.
        if (t == null || t.id == 0) {
            return super.save();
        }
        this.id = t.id;
        return super.save();
    }

    /**
     * 原理：
     * getClass()：得到的是当前的运行时的类
     * getGenericSuperclass()：得到的是当前运行时带有泛型信息的父类
     * 而此时只需要得到这个父类上面的泛型，我们使用ParameterizedType来接收,实际接收的Type对象的实现类就是ParameterizedType
     * getActualTypeArguments()得到的是一个Type对象的数组，主要是为了获取带有多个泛型的情况
     * 然后取出第一个0角的泛型即可
     */
    @SuppressWarnings("unchecked")
    private Class getGenericType() {
        // For class Song extends DBSupport<Song> this is DBSupport<Song>, which yields Song; a
        // subclass of Song sees the raw class Song here and gets Object.class.
        Type type = getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return Object.class;
        }
        Type[] actualTypeArguments = ((ParameterizedType) type).getActualTypeArguments();
        if (!(actualTypeArguments[0] instanceof Class)) {
            return Object.class;
        }
        return (Class) actualTypeArguments[0];
    }

}
