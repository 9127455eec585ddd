/*
 * Pairs a cart entry with its goods details and a click flag.
 */
package com.galrizo.pile.find.unit;

import com.galrizo.pile.main.unit.Entity;

public class CartList extends Entity {
    private Cart cart;
    private CategoryGoods goods;
    private boolean click=false;

    public CartList(){

    }
    /**
     * Building from a cart and goods marks the entry clicked, while the no-argument constructor
     * leaves click at false.
     */
    public CartList(Cart cart,CategoryGoods goods){
        this.cart=cart;
        this.goods=goods;
        click=true;
    }

    public Cart getCart() {
        return cart;
    }

    public void setCart(Cart cart) {
        this.cart = cart;
    }

    public CategoryGoods getGoods() {
        return goods;
    }

    public void setGoods(CategoryGoods goods) {
        this.goods = goods;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
