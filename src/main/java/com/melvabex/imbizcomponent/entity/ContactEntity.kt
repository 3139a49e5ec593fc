package com.melvabex.imbizcomponent.entity

/** A contact: a friend of the user, or the user a search found; key is the letter it is listed under. */
class ContactProfileEntity(val uid: Long = 0, val nick: String? = null, val portrait: String? = null, var key: String? = null)

/** The friends listed under one letter. */
class ContactGroupEntity(val key: String? = null, val friends: ArrayList<ContactProfileEntity> = ArrayList())

/** The user's friends by letter, how many there are and how many the user may have. */
class ContactListEntity(val total: Int = 0, val friend_max_num: Int = 0, val friends: ArrayList<ContactGroupEntity>? = null)

/** The answer to a search by id: the user found, or no profile. */
class ContactEntity(val profile: ContactProfileEntity? = null)
