/*
 * Declares one boolean check that takes a user id and a phone number.
 */
package kd.sdk.hr.hom.service;

public interface IHOMLoginService {

	boolean checkUserIdAndPhone(String userId, String phone);

}
