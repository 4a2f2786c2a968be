/*
 * Numeric codes for script commands, one short constant per command name, using 0 to 124 with 111
 * unassigned.
 */
package com.dralerex.Other;

/**
 * Constants declared in an interface are implicitly public, static and final, so the repeated
 * modifiers add nothing, and any implementing class can use the names unqualified. As compile-time
 * constants, their values are copied into the classes that use them, so changing a value means
 * recompiling every user.
 */
public interface CScript
{
    //---------------Command--------------------
    public static short say               =0;
    public static short var               =1;
    public static short exp               =2;
    public static short csprite           =3;
    public static short halt              =4;
    public static short showscene         =5;
    public static short scene             =6;
    public static short trigger           =7;
    public static short baplayer          =8;
    public static short ceffect           =9;
    public static short fly               =10;
    public static short key               =11;
    public static short speed             =12;
    public static short mem               =13;
    public static short event             =14;
    public static short absrand           =15;
    public static short status            =16;
    public static short rand              =17;
    public static short delay             =18;
    /**
     * CASE, DEFAULT, BREAK, CONTINUE, IF and SWITCH are upper case because the lower-case words
     * are Java reserved words and cannot name fields. end and endswitch need no such change.
     */
    public static short CASE              =19;
    public static short dsprite           =20;
    public static short visible           =21;
    public static short DEFAULT           =22;
    public static short endswitch         =23;
    public static short BREAK             =24;
    public static short CONTINUE          =25;
    public static short aplayer           =26;
    public static short dplayer           =27;
    public static short tag               =28;
    public static short item              =29;
    public static short fetch             =30;
	//-----------------------带图显示Command----------------
    public static short cimage            =31;
	/**
	 * control keeps the numbering continuous from cimage. The group comments mark sections only
	 * and do not alter values.
	 */
	public static short control           =32;
	//--------------------------------------------
	public static short scenter           =33;
	public static short pcenter           =34;
	public static short face              =35;
	public static short deventregion      =36;
	public static short stage             =37;
	public static short vibra             =38;
	public static short playmusic         =39;
	public static short init              =40;
	public static short canimation        =41;
	public static short succeed           =42;
	public static short list              =43;
	public static short result            =44;
	public static short map               =45;
	public static short shop              =46;
	public static short IF                =47;
	public static short end               =48;
	public static short SWITCH            =49;
	public static short wait              =50;
	public static short xmove             =51;
	public static short xmoveto           =52;
	public static short ymove             =53;
	public static short ymoveto           =54;
	public static short turn              =55;
	public static short state             =56;
	public static short auto              =57;
	public static short free              =58;
	public static short pause             =59;
	public static short action            =60;
	public static short over              =61;
	
	public static short sserial           =62;
	public static short resume            =63;
	public static short setaction         =64;
	public static short screenwidth       =65;
	public static short screenheight      =66;
	public static short sendmsg           =67;
	public static short monster           =68;
	public static short reset             =69;
	
	public static short fight             =70;
	public static short level             =71;
	public static short skill             =72;
	public static short info              =73;
	public static short save              =74;
	public static short definefightshop   =75;
	public static short infoex            =76;
	
	public static short equip             =77;
	public static short sceneindex        =78;
	public static short taskstate         =79;
	public static short backmove          =80;
	public static short debug             =81;
	public static short splayer           =82;
	public static short movesprite        =83;
	public static short showimage         =84;
	public static short triggerrectenum   =85;
	public static short ceventregion      =86;
	public static short money             =87;
	public static short unknow            =88;
	
	public static short setanime          =89;
	public static short xymove            =90;
	public static short choose            =91;
	public static short ftext             =92;
	public static short ftextposx         =93;
	public static short ftextposy         =94;
	
	public static short ftextmaxline      =95;
	public static short ftextmaxwidth     =96;
	public static short fontheight        =97;
	public static short closewide         =98;
	public static short bdplayer          =99;
	public static short salpha           =100;
	public static short relive           =101;
	public static short death            =102;
	public static short fstop            =103;
	public static short string           =104;
	//------------------------#define（橙文）---------------------------
	public static short changeanime      =105;
	public static short createplayer     =106;
	public static short menu             =107;
	public static short sflevent         =108;
	public static short enablemenu       =109;
	/**
	 * The next name, maxlevel, takes 112, so 111 stays unused. There are 124 names but the highest
	 * code is 124, so a table indexed by code needs 125 slots, with slot 111 left empty.
	 */
	public static short load             =110;
	
	public static short maxlevel         =112;
	public static short hidemap          =113;
	public static short addpro           =114;
	public static short updataview       =115;
	public static short showimg          =116;
	public static short itemname         =117;
	
	public static short proname          =118;
	public static short itemintro        =119;
	public static short sprolevel        =120;
	public static short useproui         =121;
	public static short unfix            =122;
	public static short finfotextposy    =123;
	
	/**
	 * The highest code in use.
	 */
	public static short isstop           =124;
}
