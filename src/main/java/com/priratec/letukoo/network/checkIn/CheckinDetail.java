/*
 * Holds seven nullable Boolean flags, one per field named one through seven, each read and
 * replaced through its own getter and setter.
 */
package com.priratec.letukoo.network.checkIn;

public class CheckinDetail {
    /**
     * Boxed Boolean rather than boolean, so each flag is null until set; unboxing a null getter
     * result into a boolean throws NullPointerException.
     */
    Boolean one;
    Boolean two;
    Boolean three;
    Boolean four;
    Boolean five;
    Boolean six;
    Boolean seven;

    public Boolean getFive() {
        return five;
    }

    public Boolean getFour() {
        return four;
    }

    public Boolean getOne() {
        return one;
    }

    public Boolean getSeven() {
        return seven;
    }

    public Boolean getSix() {
        return six;
    }

    public Boolean getThree() {
        return three;
    }

    public Boolean getTwo() {
        return two;
    }

    public void setFive(Boolean five) {
        this.five = five;
    }

    public void setFour(Boolean four) {
        this.four = four;
    }

    public void setOne(Boolean one) {
        this.one = one;
    }

    public void setSeven(Boolean seven) {
        this.seven = seven;
    }

    public void setSix(Boolean six) {
        this.six = six;
    }

    public void setThree(Boolean three) {
        this.three = three;
    }

    public void setTwo(Boolean two) {
        this.two = two;
    }
}
