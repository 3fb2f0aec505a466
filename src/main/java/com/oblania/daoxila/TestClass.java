/*
 * A small generic class whose methods print values to standard output. main builds an Integer
 * instance, prints one number, sets a field and calls a method on Test, and then calls the empty
 * del.
 */
package com.oblania.daoxila;

import com.Test;
import com.oblania.daoxila.bean.BaseBean;

import java.util.List;

public class TestClass<E> {
    private E e;

    public void println(E e) {
        System.out.println(e);
    }
    public <T extends BaseBean> void genericmethod(List<T> a) {
        // 输出列表元素
        for (T t : a) {
            System.out.println(t.toString());
        }
    }

    public void printlns(List<? extends BaseBean> list){
        int count = list.size();
        for (int i = 0; i < count; i++) {
            System.out.println(list.get(i));
        }
    }

    public static void main(String[] args) {
        TestClass<Integer> tc = new TestClass<Integer>();
        tc.println(1123);

        Test.name="";
        Test.add(4,5);
        del();
    }

    private static void del() {

    }
}
